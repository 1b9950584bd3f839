/*
 * Immutable rectangle given by four float edges, whose equality is tolerant, comparing each edge
 * with FloatUtils.nearlyEqual rather than exact ==.
 */
package talnolor;

public final class FloatRect {
   public final float left;
   public final float top;
   public final float right;
   public final float bottom;

   public FloatRect(float left, float top, float right, float bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (other instanceof FloatRect) {
         FloatRect rect = (FloatRect) other;
         // Two rectangles are equal only when all four edge pairs pass nearlyEqual; null or any
         // non-FloatRect is never equal.
         result = FloatUtils.nearlyEqual(this.left, rect.left) && FloatUtils.nearlyEqual(this.top, rect.top) && FloatUtils.nearlyEqual(this.right, rect.right) && FloatUtils.nearlyEqual(this.bottom, rect.bottom);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Starts from left's Float.hashCode times 31 and folds in top, then right, through
      // HashUtils.combine with 31. It then adds bottom's Float.hashCode.
      int result = HashUtils.combine(HashUtils.combine(Float.hashCode(this.left) * 31, this.top, 31), this.right, 31);
      return Float.hashCode(this.bottom) + result;
   }
}
