/*
 * Unboxes its Boolean argument, discards it and returns Unit; a null argument fails on unboxing.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NoOpBooleanConsumer implements Function1 {
   @Override
   public final Object invoke(Object value) {
      ((Boolean) value).booleanValue();
      return Unit.INSTANCE;
   }
}
