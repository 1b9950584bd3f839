/*
 * Shows the "Abo" React app as the main content of a drawer layout and adds a side menu built from
 * the "drawer" configuration as its drawer. The drawerLayout field is returned by getDrawerLayout,
 * so NativeDrawerModule can open the drawer when JS asks. The fixed start item is selected in the
 * menu after onCreate returns.
 */
package com.welletix.abomodule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.soloader.SoLoader;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;


public class AboDrawerActivity extends BasicDrawerActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity  {
    public DrawerLayout drawerLayout;
    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoLoader.init(this, false);

        Bundle bundle = getInitialProps();

        setContentView(R.layout.activity_drawer_nav);

        mReactInstanceManager = buildReactInstanceManager();

        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, "Abo", bundle);

        final NavigationMenuProvider menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
        drawerLayout = findViewById(R.id.drawer_layout);
        // Added without a layout gravity, so DrawerLayout treats the root view as content; it is
        // added before the menu view.
        drawerLayout.addView(mReactRootView);

        View navigationMenu = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            public void hideMenu() {
                AboDrawerActivity.this.drawerLayout.closeDrawer(8388611);
            }

            @Override
            public void showMenu() {
                AboDrawerActivity.this.drawerLayout.openDrawer(8388611);
            }
        });
        // The width comes from the menu provider and the height fills the parent; the gravity
        // value matches the one the delegate passes to open and close the drawer.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                menuProvider.getDrawerWidth(this),
                ViewGroup.LayoutParams.MATCH_PARENT,
                8388611
        );
        drawerLayout.addView(navigationMenu, params);

        // Posted so the selection runs after onCreate returns and the menu view is attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                menuProvider.onItemSelected(AboDrawerActivity.this, "dbregio_abo");
            }
        });
    }

}
