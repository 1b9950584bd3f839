/*
 * Converts a Tink RsaSsaPssPrivateKey into its protobuf key serialization. It first requires
 * secret key access, then fills a proto builder one field at a time. The public key comes first,
 * followed by six secret values read from the key's fields b through g, each turned into a
 * ByteString by RsaSsaPssProtoSerialization.b. The built message's bytes are then wrapped in a
 * ProtoKeySerialization with the key's type URL, material type, output prefix type and ID
 * requirement.
 */
package talnolor;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.RsaSsaPssPublicKey;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.signature.RsaSsaPssParameters;
import com.google.crypto.tink.signature.RsaSsaPssPrivateKey;
import com.google.crypto.tink.signature.internal.RsaSsaPssProtoSerialization;

import java.security.GeneralSecurityException;

public final class RsaSsaPssPrivateKeySerializer
        implements KeySerializer.KeySerializationFunction {
    @Override
    public final ProtoKeySerialization serializeKey(Key key, SecretKeyAccess secretKeyAccess) throws GeneralSecurityException {
        RsaSsaPssPrivateKey rsaSsaPssPrivateKey = (RsaSsaPssPrivateKey) key;
        ParametersSerializer<RsaSsaPssParameters, ProtoParametersSerialization> parametersSerializer = RsaSsaPssProtoSerialization.a;
        // Checked before any key material is read, so no secret value enters the builder unless
        // access is granted.
        SecretKeyAccess.requireAccess(secretKeyAccess);
        GeneratedMessageLite.Builder builder = com.google.crypto.tink.proto.RsaSsaPssPrivateKey.newBuilder();
        // Every write below follows the same pair: builder.r(), then a static setter applied
        // directly to builder.b, the message under construction.
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.J((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b);
        // The public half comes from field a of the key and is converted separately by
        // RsaSsaPssProtoSerialization.d.
        RsaSsaPssPublicKey publicKey = RsaSsaPssProtoSerialization.d(rsaSsaPssPrivateKey.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.O((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, publicKey);
        // From here the six secret values are written in the order b, c, d, e, f, g, each through
        // b() and its own setter.
        ByteString privateExponent = RsaSsaPssProtoSerialization.b(rsaSsaPssPrivateKey.b.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.P((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, privateExponent);
        ByteString primeP = RsaSsaPssProtoSerialization.b(rsaSsaPssPrivateKey.c.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.Q((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, primeP);
        ByteString primeQ = RsaSsaPssProtoSerialization.b(rsaSsaPssPrivateKey.d.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.K((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, primeQ);
        ByteString primeExponentP = RsaSsaPssProtoSerialization.b(rsaSsaPssPrivateKey.e.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.L((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, primeExponentP);
        ByteString primeExponentQ = RsaSsaPssProtoSerialization.b(rsaSsaPssPrivateKey.f.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.M((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, primeExponentQ);
        ByteString crtCoefficient = RsaSsaPssProtoSerialization.b(rsaSsaPssPrivateKey.g.a);
        builder.r();
        com.google.crypto.tink.proto.RsaSsaPssPrivateKey.N((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.b, crtCoefficient);
        // The arguments are, in order: the type URL, the built message's ByteString from d(),
        // ASYMMETRIC_PRIVATE, the output prefix type that g.c maps from the parameters' field
        // a.a.c, and the key's ID requirement. The ID requirement is null when the key has none.
        return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.RsaSsaPssPrivateKey", ((com.google.crypto.tink.proto.RsaSsaPssPrivateKey) builder.o()).d(), KeyData.KeyMaterialType.ASYMMETRIC_PRIVATE, RsaSsaPssProtoSerialization.g.c(rsaSsaPssPrivateKey.a.a.c), rsaSsaPssPrivateKey.getIdRequirementOrNull());
    }
}
