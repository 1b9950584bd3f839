/*
 * Supplies a kotlinx.serialization EnumSerializer for EntitlementStatus under the given serial
 * name, built from values() in declaration order; each invoke builds a new one.
 */
package talnolor;

import de.talnolor.data.ticketing.EntitlementMeta;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.EnumSerializer;

public final class EntitlementStatusProvider implements Function0 {
   @Override
   public final Object invoke() {
      EntitlementMeta.Companion companion = EntitlementMeta.Companion;
      return new EnumSerializer<>("de.talnolor.spf.service.EntitlementStatus", EntitlementStatus.values());
   }
}
