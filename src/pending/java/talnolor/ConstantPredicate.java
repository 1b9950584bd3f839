/*
 * Filter that ignores the item and answers both accept and isEnabled with one fixed boolean, so
 * false rejects every item and reports disabled.
 */
package talnolor;

public final class ConstantPredicate implements Filter {
   public final boolean value;

   public ConstantPredicate(boolean value) {
      this.value = value;
   }

   @Override
   public final boolean accept(Item item) {
      return this.value;
   }

   @Override
   public final boolean isEnabled() {
      return this.value;
   }
}
