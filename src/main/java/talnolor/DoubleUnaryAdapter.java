/*
 * Lets a Kotlin Function1 serve as a Java DoubleUnaryOperator by boxing the input, invoking the
 * function and unboxing its result.
 */
package talnolor;

import java.util.function.DoubleUnaryOperator;

import kotlin.jvm.functions.Function1;

public final class DoubleUnaryAdapter implements DoubleUnaryOperator {
   public final Function1 function;

   public DoubleUnaryAdapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final double applyAsDouble(double value) {
      Double boxed = value;
      // The function must return a Number: null fails with NullPointerException and any other type
      // with ClassCastException.
      return ((Number) this.function.invoke(boxed)).doubleValue();
   }
}
