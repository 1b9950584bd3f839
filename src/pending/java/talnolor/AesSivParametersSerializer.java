/*
 * Serializes AesSivParameters into a ProtoParametersSerialization. It builds a KeyTemplate with
 * the AES-SIV key type URL, a value taken from an AesSivKeyFormat that holds the key size, and a
 * setting derived from a second field of the parameters, then wraps the finished template.
 */
package talnolor;

import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.daead.AesSivParameters;
import com.google.crypto.tink.daead.internal.AesSivProtoSerialization;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.proto.AesSivKeyFormat;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

public final class AesSivParametersSerializer
implements ParametersSerializer.ParametersSerializationFunction {
    // Returns the element at the given distance from the end of the list.
    public static Object getFromEnd(int offset, ArrayList list) {
        // An offset of 1 gives the last element; for example, size 5 with offset 2 reads index 3.
        // An offset of 0, or one above the size, throws IndexOutOfBoundsException.
        return list.get(list.size() - offset);
    }

    @Override
    public ProtoParametersSerialization e( Parameters parameters ) throws GeneralSecurityException {
        // Parameters of any other type fail this cast with ClassCastException.
        AesSivParameters aesSivParameters = (AesSivParameters)parameters;
        ParametersSerializer<AesSivParameters, ProtoParametersSerialization> parametersSerializer = AesSivProtoSerialization.a;
        KeyTemplate.Builder keyTemplate = KeyTemplate.Q();
        keyTemplate.w("type.googleapis.com/google.crypto.tink.AesSivKey");
        GeneratedMessageLite.Builder builder = AesSivKeyFormat.M();
        int keySize = aesSivParameters.a;
        builder.r();
        // The key size is written into the format builder's message before the format is built
        // below.
        AesSivKeyFormat.J((AesSivKeyFormat)builder.b, keySize);
        // The built format supplies the template's value, so the key size must already be set by
        // this point.
        keyTemplate.y(((AesSivKeyFormat)builder.o()).d());
        keyTemplate.v(AesSivProtoSerialization.a(aesSivParameters.b));
        // The template is built only after all three fields are set, and the serialization wraps
        // that finished template.
        return ProtoParametersSerialization.a((KeyTemplate)keyTemplate.o());
    }
}
