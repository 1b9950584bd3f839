/*
 * Serializes an AesSivKey into a ProtoKeySerialization tagged with the AesSivKey type URL and the
 * SYMMETRIC key material type. Bytes taken from the key's SecretBytes through the given
 * SecretKeyAccess are copied into a ByteString. That ByteString is set on a builder for the
 * AesSivKey proto message, and the built message's output becomes the serialized value. The last
 * argument comes from the key itself, and the one before it is converted through
 * AesSivProtoSerialization from the key's parameters.
 */
package talnolor;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.daead.AesSivKey;
import com.google.crypto.tink.daead.AesSivParameters;
import com.google.crypto.tink.daead.internal.AesSivProtoSerialization;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

public final class AesSivKeySerializer implements KeySerializer.KeySerializationFunction {
	@Override
	public final ProtoKeySerialization a(Key key, SecretKeyAccess secretKeyAccess) throws GeneralSecurityException {
		// Any key other than an AesSivKey fails here with ClassCastException.
		AesSivKey sivKey = (AesSivKey) key;
		ParametersSerializer<AesSivParameters, ProtoParametersSerialization> serializer = AesSivProtoSerialization.a;
		GeneratedMessageLite.Builder builder = com.google.crypto.tink.proto.AesSivKey.M();
		SecretBytes secretBytes = sivKey.b;
		SecretKeyAccess.a(secretKeyAccess);
		byte[] raw = secretBytes.c(secretKeyAccess);
		// The whole array goes in, from offset 0 to raw.length.
		ByteString byteString = ByteString.g(0, raw.length, raw);
		builder.r();
		com.google.crypto.tink.proto.AesSivKey.J((com.google.crypto.tink.proto.AesSivKey) builder.b, byteString);
		return ProtoKeySerialization.a("type.googleapis.com/google.crypto.tink.AesSivKey", ((com.google.crypto.tink.proto.AesSivKey) builder.o()).d(), KeyData.KeyMaterialType.SYMMETRIC, AesSivProtoSerialization.a(sivKey.a.b), sivKey.d);
	}
}
