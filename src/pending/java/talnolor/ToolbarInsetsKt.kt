/*
 * Extension giving the toolbar's insets of a type: rd8.e for null insets, otherwise g when the
 * status bar is not translucent and h when it is.
 */
package talnolor

import android.view.WindowInsets

import com.swmansion.rnscreens.CustomToolbar

fun CustomToolbar.getToolbarInsets(type: Int, insets: WindowInsets?, isStatusBarTranslucent: Boolean): rd8 {
    if (insets == null) {
        return rd8.e
    }

    val compat = pzh.h(this, insets)
    return if (!isStatusBarTranslucent) {
        compat.a.g(type)!!
    } else {
        compat.a.h(type)!!
    }
}
