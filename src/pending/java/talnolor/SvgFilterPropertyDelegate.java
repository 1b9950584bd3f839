/*
 * Routes React Native property updates for a Gaussian blur filter view to its view manager, which
 * must also implement GaussianBlurProperties. Property names not handled here go to the base
 * delegate.
 */
package talnolor;

import android.view.View;

import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.uimanager.BaseViewManager;

public final class SvgFilterPropertyDelegate<T extends View, U extends BaseViewManager<T, ? extends ShadowNodeBase> & GaussianBlurProperties<T>> extends ViewManagerDelegateBase {
    public SvgFilterPropertyDelegate(BaseViewManager manager) {
        super(manager);
    }

    @Override
    public final void setProperty(T view, String name, Object value) {
        // The cast relies on the class's type bound on the manager; viewManager comes from the
        // base class.
        GaussianBlurProperties properties = (GaussianBlurProperties) viewManager;
        switch (name) {
            case "height":
                // Sizes and positions are wrapped in DynamicFromObject, so the setter can read
                // either a number or a string form.
                properties.setHeight(view, new DynamicFromObject(value));
                return;
            case "result":
                // A null result stays null; a value that is not a String fails the cast.
                properties.setResult(view, value != null ? (String) value : null);
                return;
            case "x":
                properties.setX(view, new DynamicFromObject(value));
                return;
            case "y":
                properties.setY(view, new DynamicFromObject(value));
                return;
            case "in1":
                properties.setIn1(view, value != null ? (String) value : null);
                return;
            case "width":
                properties.setWidth(view, new DynamicFromObject(value));
                return;
            case "edgeMode":
                // A null edgeMode passes through the cast as null; a value that is not a String
                // throws ClassCastException.
                properties.setEdgeMode(view, (String) value);
                return;
            case "stdDeviationX":
                // Bridge numbers arrive as Double and are narrowed to float; a null value resets
                // the deviation to 0.0f.
                properties.setStdDeviationX(view, value != null ? ((Double) value).floatValue() : 0.0f);
                return;
            case "stdDeviationY":
                properties.setStdDeviationY(view, value != null ? ((Double) value).floatValue() : 0.0f);
                return;
            default:
                // Any other name, including shared view props, goes to the base delegate.
                super.setProperty(view, name, value);
                return;
        }
    }
}
