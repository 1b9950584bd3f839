/*
 * Zero-argument factory that builds a kotlinx EnumSerializer over every EntitlementType constant,
 * under the type's fully qualified name. Each call builds a new serializer.
 */
package talnolor;

import de.talnolor.data.ticketing.EntitlementMeta;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.EnumSerializer;
import de.talnolor.data.ticketing.EntitlementType;

public final class EntitlementTypesProvider implements Function0 {
    @Override
    public final Object invoke() {
        EntitlementMeta.Companion companion = EntitlementMeta.Companion;
        return new EnumSerializer<>("de.talnolor.data.ticketing.EntitlementType", EntitlementType.values());
    }
}
