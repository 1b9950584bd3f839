/*
 * Contract for applying SVG-style properties from React Native onto a view of type T, one setter
 * per property. Values arrive as plain primitives, strings, Dynamic or ReadableArray, and each
 * implementation decides how to store them on the view.
 */
package talnolor;

import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;

public interface SvgPropertySetter<T extends View> {
    void setClipPath(T t, String str);
    void setClipRule(T t, int i);
    /**
     * Boxed Integer rather than int, so callers can pass null here.
     */
    void setColor(T t, Integer num);
    void setDisplay(T t, String str);
    /**
     * Dynamic holds a value of any JavaScript type, so implementations of this and the other
     * Dynamic setters must check its type before reading it.
     */
    void setFill(T t, Dynamic dynamic);
    void setFillOpacity(T t, float f);
    void setFillRule(T t, int i);
    void setFilter(T t, String str);
    void setFont(T t, Dynamic dynamic);
    void setFontSize(T t, Dynamic dynamic);
    void setFontWeight(T t, Dynamic dynamic);
    void setHeight(T t, Dynamic dynamic);
    void setMarkerEnd(T t, String str);
    void setMarkerMid(T t, String str);
    void setMarkerStart(T t, String str);
    void setMask(T t, String str);
    /**
     * The ReadableArray is passed through as received; this signature does not fix its length or
     * element types.
     */
    void setMatrix(T t, ReadableArray readableArray);
    void setName(T t, String str);
    void setPointerEvents(T t, String str);
    void setPropList(T t, ReadableArray readableArray);
    void setResponsible(T t, boolean z);
    void setStroke(T t, Dynamic dynamic);
    void setStrokeDasharray(T t, Dynamic dynamic);
    void setStrokeDashoffset(T t, float f);
    void setStrokeLinecap(T t, int i);
    void setStrokeLinejoin(T t, int i);
    void setStrokeMiterlimit(T t, float f);
    void setStrokeOpacity(T t, float f);
    void setStrokeWidth(T t, Dynamic dynamic);
    void setVectorEffect(T t, int i);
    void setWidth(T t, Dynamic dynamic);
    void setX(T t, Dynamic dynamic);
    void setY(T t, Dynamic dynamic);
}
