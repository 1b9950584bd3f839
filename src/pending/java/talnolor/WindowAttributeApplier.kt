/*
 * Hands a window's layout attributes to WindowAttributeHelper for applying.
 */
package talnolor

import android.view.Window

class WindowAttributeApplier : WindowAttributeBase() {

    override fun applyToWindow(window: Window) {
        WindowAttributeHelper.applyAttributes(window.attributes)
    }
}
