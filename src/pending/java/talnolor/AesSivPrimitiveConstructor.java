/*
 * A Tink construction function that turns an AesSivKey into an AesSiv deterministic AEAD. The key
 * is cast and passed through AesSivKeyManager.a. Its secret bytes, read with SecretKeyAccess.a,
 * then go to AesSiv together with the key's c member.
 */
package talnolor;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.daead.AesSivKey;
import com.google.crypto.tink.daead.AesSivKeyManager;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.subtle.AesSiv;

import java.security.GeneralSecurityException;

public final class AesSivPrimitiveConstructor implements PrimitiveConstructor.PrimitiveConstructionFunction
{

	@Override
	public final Object constructPrimitive(Key key) throws GeneralSecurityException {
		AesSivKey aesSivKey = (AesSivKey) key;
		PrimitiveConstructor<AesSivKey, DeterministicAead> primitiveConstructor = AesSivKeyManager.a;
		AesSivKeyManager.a(aesSivKey.a);
		Object aesSivField = AesSiv.d;
		return new AesSiv(
			aesSivKey.b.toByteArray(SecretKeyAccess.a),
			aesSivKey.c);
	}
}
