/*
 * Converts an AES-GCM-SIV key object into Tink's proto key serialization. It exports the
 * SecretBytes under the caller's SecretKeyAccess, stores them in an AesGcmSivKey proto and
 * serializes that proto. The result pairs the bytes with the type URL, the SYMMETRIC material type
 * and a value derived from the key's parameters.
 */
package talnolor;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmSivKey;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.aead.internal.AesGcmSivProtoSerialization;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

public final class AesGcmSivKeySerializer implements KeySerializer.KeySerializationFunction {
    @Override
    public final ProtoKeySerialization serializeKey( Key key, SecretKeyAccess secretKeyAccess ) throws GeneralSecurityException {
        // The cast throws ClassCastException for any other Key type, so only AesGcmSivKey
        // instances may be passed.
        AesGcmSivKey aesGcmSivKey = (AesGcmSivKey)key;
        ParametersSerializer<AesGcmSivParameters, ProtoParametersSerialization> parametersSerializer = AesGcmSivProtoSerialization.a;
        GeneratedMessageLite.Builder builder = com.google.crypto.tink.proto.AesGcmSivKey.M( );
        SecretBytes keyBytes = aesGcmSivKey.b;
        // The access check runs before the secret is exported on the next step; a null access
        // makes Tink throw GeneralSecurityException here.
        SecretKeyAccess.requireAccess( secretKeyAccess );

        byte[] bytes = keyBytes.toByteArray( secretKeyAccess );
        ByteString keyValue = ByteString.g( 0, bytes.length, bytes );

        builder.r( );
        com.google.crypto.tink.proto.AesGcmSivKey.J( (com.google.crypto.tink.proto.AesGcmSivKey)builder.b, keyValue );
        com.google.crypto.tink.proto.AesGcmSivKey protoKey = (com.google.crypto.tink.proto.AesGcmSivKey)builder.o( );
        // The proto's serialized bytes, not the proto object, go into the returned serialization.
        ByteString serializedKey = protoKey.d( );
        AesGcmSivParameters parameters = aesGcmSivKey.a;
        KeyData.KeyMaterialType keyMaterialType = KeyData.KeyMaterialType.SYMMETRIC;
        // The type URL must match the one the AES-GCM-SIV key parsing expects, or the serialized
        // key cannot be read back.
        return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.AesGcmSivKey", serializedKey, keyMaterialType,
                AesGcmSivProtoSerialization.a(parameters.b), aesGcmSivKey.d);
    }
}
