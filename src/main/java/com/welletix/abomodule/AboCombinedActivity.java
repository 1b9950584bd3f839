/*
 * Shows the "Abo" React app with both a bottom menu and a side drawer menu, each built from its
 * own menu configuration. The drawer layout is kept in a field, so the menu delegate and
 * NativeDrawerModule, through getDrawerLayout, can open and close the drawer. After setup, the
 * fixed start item is selected in both menus so that they show the same selection.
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


public class AboCombinedActivity extends BasicDrawerActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity  {
    /**
     * Null until onCreate assigns it; getDrawerLayout returns null before that.
     */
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

        setContentView(R.layout.activity_combined_nav);

        mReactInstanceManager = buildReactInstanceManager();

        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, "Abo", bundle);

        final NavigationMenuProvider bottomNavigation = new XmlBasedMenuFactory(this, "bottom").createNavigationMenuProvider();
        View bottomNavigationMenu = bottomNavigation.getNavigationMenu(this, null);
        ViewGroup bottomNavigationContainer = findViewById(R.id.main_layout);
        bottomNavigationContainer.addView(bottomNavigationMenu);

        ViewGroup contentContainer = findViewById(R.id.content);
        contentContainer.addView(mReactRootView);

        final NavigationMenuProvider menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
        drawerLayout = findViewById(R.id.drawer_layout);
        // The delegate lets the menu open and close the drawer; both calls pass the same gravity
        // value as the layout params below, and DrawerLayout needs these to match to find the
        // drawer.
        View sideNavigationMenu = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            public void hideMenu() {
                AboCombinedActivity.this.drawerLayout.closeDrawer(8388611);
            }

            @Override
            public void showMenu() {
                AboCombinedActivity.this.drawerLayout.openDrawer(8388611);
            }
        });
        // The width comes from the menu provider and the height fills the parent; giving the child
        // a layout gravity makes DrawerLayout treat it as a drawer and not as content.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                menuProvider.getDrawerWidth(this),
                ViewGroup.LayoutParams.MATCH_PARENT,
                8388611
        );
        drawerLayout.addView(sideNavigationMenu, params);


        // Runs after onCreate returns; the drawer menu is selected first, then the bottom menu.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                menuProvider.onItemSelected(AboCombinedActivity.this, "dbregio_abo");
                bottomNavigation.onItemSelected(AboCombinedActivity.this, "dbregio_abo");
            }
        });
    }

}
