/*
 * SVG element view whose drawing and path lookup delegate to the inherited b and i methods, with f
 * and g left empty. Calling k passes the source string to kag.valueOf and then invalidates the
 * view, which schedules a redraw.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.horcrux.svg.SVGLength;

@SuppressLint( { "ViewConstructor"} )
public final class SvgPathView extends com.horcrux.svg.v {
        public String value;
        public mag sourceData;
        public lag sourceMode;
        public SVGLength length;

    @Override
    public final void draw( Canvas canvas, Paint paint, float opacity ) {
        b( canvas, paint, opacity );
    }

    @Override
    public final void f( ) {
    }

    @Override
    public final void g( ) {
    }

    @Override
    public final Path getPath( Canvas canvas, Paint paint ) {
        return i( canvas, paint );
    }

    @Override
    public final void k( String source ) {
        kag.valueOf( source );
        invalidate( );
    }

    public SvgPathView( ccg reactContext ) {
                super( reactContext );
    }
}
