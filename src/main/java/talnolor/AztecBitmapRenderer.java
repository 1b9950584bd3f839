/*
 * Encodes a byte array as an Aztec code with ZXing and turns the resulting bit matrix into an
 * ARGB_8888 Bitmap with one pixel per module. It runs as a Kotlin coroutine lambda. create binds a
 * fresh copy to a coroutine scope, invoke runs that copy straight through invokeSuspend, and
 * invokeSuspend does all the work without suspending, checking for cancellation while it fills
 * rows.
 */
package talnolor;

import android.graphics.Bitmap;

import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

@DebugMetadata(
   c = "de.rendavia.mobility.ticket.ui.common.EntitlementCodeBitmapGenerator$generateBitmap$2",
   f = "EntitlementCodeBitmapGenerator.kt",
   l = {},
   m = "invokeSuspend"
)
public final class AztecBitmapRenderer extends SuspendLambda implements Function2<Object, Object, Object> {
   // Set only by create; invokeSuspend casts it to CoroutineScope for its cancellation checks, so
   // a renderer must be run through create or invoke.
   public Object scope;
   public final byte[] data;

   // The arity 2 passed up matches the two arguments of Function2.
   public AztecBitmapRenderer(byte[] data, Continuation<? super AztecBitmapRenderer> completion) {
      super(2, (Continuation) completion);
      this.data = data;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      AztecBitmapRenderer renderer = new AztecBitmapRenderer(this.data, (Continuation) completion);
      renderer.scope = value;
      return (Continuation<Unit>) (Continuation) renderer;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      return ((AztecBitmapRenderer) (Object) this.create((CoroutineScope) first, (Continuation) second)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows when the value resumed with is a failure result, before any encoding starts.
      ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope) this.scope;
      BitMatrix matrix = Encoder.encode(this.data).getMatrix();
      int len = matrix.getWidth();
      int lenY = matrix.getHeight();
      // Pixels are row-major, so index i equals y times width plus x; a 15 by 15 matrix needs 225
      // ints.
      int[] pixels = new int[len * lenY];
      int i = 0;

      for (int y = 0; y < lenY; ++y) {
         // Check for cancellation every fourth row
         if ((y & 3) == 0) CoroutineScopeKt.ensureActive(scope);
         for (int x = 0; x < len; x++) {
            // A set module becomes opaque black and an unset one opaque white.
            pixels[i++] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
         }
      }

      Bitmap bitmap = Bitmap.createBitmap(pixels, len, matrix.getHeight(), Bitmap.Config.ARGB_8888);
      return bitmap;
   }
}
