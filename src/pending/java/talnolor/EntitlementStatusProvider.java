package talnolor;

import de.talnolor.data.ticketing.EntitlementMeta;

public final class EntitlementStatusProvider implements Factory {
   @Override
   public final Object invoke() {
      EntitlementMeta.Companion companion = EntitlementMeta.Companion;
      // Registers every EntitlementStatus constant under this qualified name string.
      return EnumRegistry.register("de.talnolor.spf.service.EntitlementStatus", EntitlementStatus.values());
   }
}
