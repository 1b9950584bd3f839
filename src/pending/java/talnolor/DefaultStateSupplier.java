/*
 * Factory whose variant picks what it builds: 0 gives a StateHolder around StateDefaults' initial
 * value, and any other number one around StringSerializer.INSTANCE. Each call makes a new holder.
 */
package talnolor;

public final class DefaultStateSupplier implements Factory {
   public final int variant;

   public DefaultStateSupplier(int variant) {
      this.variant = variant;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            return new StateHolder<>(StateDefaults.INSTANCE.initialValue);
         default:
            return new StateHolder<>(StringSerializer.INSTANCE);
      }
   }
}
