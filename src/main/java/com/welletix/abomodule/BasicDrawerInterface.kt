/*
 * A host exposes its drawer as a nullable property that can be set.
 */
package com.welletix.abomodule

import androidx.drawerlayout.widget.DrawerLayout

/**
 * A host of an [AboReactFragment] with a side drawer, which the fragment's drawer listener opens.
 */
interface BasicDrawerInterface {
    var drawerLayout: DrawerLayout?
}
