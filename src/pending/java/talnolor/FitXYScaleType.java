/*
 * Scale type reported as fit_xy. It scales content by the given separate x and y factors, then
 * shifts it to the destination rectangle's top-left corner, adjusted by the half-pixel truncation
 * below.
 */
package talnolor;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class FitXYScaleType extends bbi {
    public static final FitXYScaleType INSTANCE = new FitXYScaleType( );

    @Override
    public final void c( Matrix matrix, Rect rect, int i, int i2, float f, float f2, float f3, float f4 ) {
        float f5 = ( float )rect.left;
        float f6 = ( float )rect.top;
        matrix.setScale( f3, f4 );
        matrix.postTranslate( ( float )( ( int )( f5 + 0.5f ) ), ( float )( ( int )( f6 + 0.5f ) ) );
    }

    @Override
    public final String toString( ) {
        return "fit_xy";
    }
}
