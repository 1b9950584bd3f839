/*
 * A Tink key creator for AES-CTR-HMAC streaming keys. It takes a byte count from the parameters,
 * draws that many random secret bytes, and wraps them together with the parameters in a new key.
 */
package talnolor;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.StreamingAead;
import com.google.crypto.tink.internal.MutableKeyCreationRegistry;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingKey;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingKeyManager;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingParameters;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

public final class AesCtrHmacStreamingKeyCreator implements MutableKeyCreationRegistry.KeyCreator
{

	@Override
	public final Key createKey(Parameters parameters, Integer num) throws GeneralSecurityException {
		// Parameters of any other type fail this cast with ClassCastException.
		AesCtrHmacStreamingParameters aesCtrHmacStreamingParameters =
			(AesCtrHmacStreamingParameters) parameters;
		PrimitiveConstructor<AesCtrHmacStreamingKey, StreamingAead> primitiveConstructor =
			AesCtrHmacStreamingKeyManager.a;
		Integer keySizeBytes = aesCtrHmacStreamingParameters.a;
		SecretBytes secretBytes = SecretBytes.randomBytes(keySizeBytes);
		// The length stored in the generated bytes is checked against the requested count; a
		// mismatch throws GeneralSecurityException instead of returning a key.
		if (keySizeBytes == secretBytes.a.a.length) {
			return new AesCtrHmacStreamingKey(aesCtrHmacStreamingParameters, secretBytes);
		}
		throw new GeneralSecurityException("Key size mismatch");
	}
}
