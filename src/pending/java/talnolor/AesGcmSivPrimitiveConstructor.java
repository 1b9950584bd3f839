/*
 * Tink primitive construction function that builds an AesGcmSiv primitive from an AesGcmSivKey,
 * using two values drawn from that key. Passing any other key type fails the cast with
 * ClassCastException.
 */
package talnolor;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmSivKey;
import com.google.crypto.tink.aead.subtle.AesGcmSiv;
import com.google.crypto.tink.internal.PrimitiveConstructor;

import java.security.InvalidAlgorithmParameterException;

public final class AesGcmSivPrimitiveConstructor implements PrimitiveConstructor.PrimitiveConstructionFunction {
    @Override
    public final Object c(Key key) throws InvalidAlgorithmParameterException {
        AesGcmSivKey aesGcmSivKey = (AesGcmSivKey)key;
        // Any InvalidAlgorithmParameterException from building AesGcmSiv reaches the caller, since
        // the method declares it.
        return new AesGcmSiv(aesGcmSivKey.b.c(SecretKeyAccess.a), aesGcmSivKey.c.b());
    }
}
