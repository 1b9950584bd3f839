/*
 * An AboActivity base whose subclasses must hand out their drawer layout for the drawer module to
 * open.
 */
package com.welletix.abomodule;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * An Abo screen with a side drawer, which the Abo bundle opens through {@link NativeDrawerModule}.
 */
public abstract class BasicDrawerActivity extends AboActivity {

    public abstract DrawerLayout getDrawerLayout();
}
