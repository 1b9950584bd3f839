/*
 * Starts the "Abo" React app in a bottom-navigation layout: the root view is added to the content
 * container and a menu built from the "bottom" configuration is added to the main layout. The
 * steps in onCreate follow a fixed order, because the layout must be set before findViewById and
 * the manager must exist before the root view starts.
 */
package com.welletix.abomodule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.soloader.SoLoader;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;


public class AboBottomNavActivity extends AboActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Native libraries are loaded before the React manager and root view are created.
        SoLoader.init(this, false);

        Bundle bundle = getInitialProps();

        setContentView(R.layout.activity_bottom_nav);

        mReactInstanceManager = buildReactInstanceManager();

        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, "Abo", bundle);
        ViewGroup contentContainer = findViewById(R.id.content);
        contentContainer.addView(mReactRootView);

        final NavigationMenuProvider menuProvider = new XmlBasedMenuFactory(this, "bottom").createNavigationMenuProvider();
        View navigationMenu = menuProvider.getNavigationMenu(this, null);
        ViewGroup menuContainer = findViewById(R.id.main_layout);
        menuContainer.addView(navigationMenu);

        // Selecting the fixed start item is posted to the main looper, so it runs after onCreate
        // returns and the menu view is in place.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                menuProvider.onItemSelected(AboBottomNavActivity.this, "dbregio_abo");
            }
        });
    }
}
