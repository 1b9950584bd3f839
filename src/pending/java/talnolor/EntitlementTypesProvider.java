package talnolor;

import de.talnolor.data.ticketing.EntitlementMeta;
import de.talnolor.data.ticketing.EntitlementType;

public final class EntitlementTypesProvider implements Factory {
    @Override
    public final Object invoke() {
        EntitlementMeta.Companion companion = EntitlementMeta.Companion;
        // The serial name is the enum's qualified class name and covers every EntitlementType
        // value.
        return EnumSerializers.create("de.talnolor.data.ticketing.EntitlementType", EntitlementType.values());
    }
}
