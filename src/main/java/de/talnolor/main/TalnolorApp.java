/*
 * Hosts the app's screens. onCreate initialises the app-wide stores and startup tasks, sets up the
 * content area with a FragmentController and adds the bottom navigation, and on a fresh launch
 * decides what to open. That decision runs through three hooks a subclass can override. With the
 * values returned here, the start screen is not opened up front, and startNormally opens the
 * launch intent's link or else the start screen. Later intents go to intentDispatcher.
 */
package de.talnolor.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.BuildConfig;
import de.talnolor.android.R;
import de.talnolor.android.UniversalLinkHandler;
import de.talnolor.app.MainConfig;
import de.talnolor.data.push.PushDatabase;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;

import app.core.base.IntentDispatcher;
import core.app.wear.ConfigSyncHelper;

import talnolor.FragmentController;
import talnolor.InterAppUriHandler;
import talnolor.KeyValueStores;
import talnolor.StartupTask;
import talnolor.TalnolorBaseActivity;
import talnolor.app.kernel.KernelCallbackRegistry;
import talnolor.app.ui.dialog.MessageBoxHandler;

/**
 * The app's main screen: the screen stack above the bottom navigation. A launch first shows the
 * configured START_SCREEN, unless {@link #skipsDefaultLaunch()}; then the launch intent is handled
 * as a tariff search, or else the app starts normally.
 */
public class TalnolorApp extends TalnolorBaseActivity {
    private FragmentController fragmentController;
    private TalnolorBottomNavigationProvider navigationProvider;
    private final IntentDispatcher intentDispatcher = new IntentDispatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainConfig is initialised here, ahead of openStartScreen reading START_SCREEN from it.
        MainConfig.init(this);
        KeyValueStores.init(this);
        PushDatabase.getInstance(this);
        ConfigSyncHelper.init(this);
        StartupTask.runAll(this);
        // A static field pointing at this activity's handler; onDestroy clears it so the registry
        // no longer refers to a destroyed activity.
        KernelCallbackRegistry.messageBoxListener = MessageBoxHandler.dialogsOver(this);
        setContentView(R.layout.haf_app_main);
        fragmentController = new FragmentController(this, R.id.haf_app_content);
        navigationProvider = new TalnolorBottomNavigationProvider();
        View navigation = navigationProvider.getNavigationMenu(this, null);
        // The provider may return no menu, and then the navigation area stays empty.
        if (navigation != null) {
            ((ViewGroup) findViewById(R.id.haf_app_navigation)).addView(navigation);
        }
        // Only on a fresh launch; a recreated activity with saved state opens nothing here.
        if (savedInstanceState == null) {
            if (!skipsDefaultLaunch()) {
                openStartScreen();
            }
            // With the hooks as shown, handleTariffSearchIntent returns false, so startNormally
            // always runs.
            if (!handleTariffSearchIntent()) {
                startNormally();
            }
        }
    }

    /**
     * A new intent to the running activity (an NFC tag's dispatch) goes to the listener of its action.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the launch intent afterwards.
        intentDispatcher.dispatch(intent);
    }

    public IntentDispatcher getIntentDispatcher() {
        return intentDispatcher;
    }

    @Override
    protected void onDestroy() {
        KernelCallbackRegistry.messageBoxListener = null;
        super.onDestroy();
    }

    /**
     * The normal start: a link that the launch intent views, else the start screen.
     */
    protected void startNormally() {
        // A tariff intent, for which isNotTariffIntent is false, opens the start screen without
        // looking for a link.
        if (!isNotTariffIntent() || !handleLink(getIntent())) {
            openStartScreen();
        }
    }

    /**
     * Hands a VIEW intent's link to its handler: an http(s) link to the universal links, the app's
     * scheme to the inter-app links; a notification's ACTION_SHOW_STACK opens the screen stack of its
     * EXTRA_STACK tag. True when it was handled.
     */
    private boolean handleLink(Intent intent) {
        // Checked before the VIEW case, whatever data the intent carries.
        if ("ACTION_SHOW_STACK".equals(intent.getAction())) {
            return new MainNavigationHandler(this).performNavigation(this, intent.getStringExtra("EXTRA_STACK"));
        }
        Uri uri = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
        String scheme = uri != null ? uri.getScheme() : null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new UniversalLinkHandler(this, fragmentController, uri).handleLink();
        }
        // A non-VIEW intent has no uri and so a null scheme, which matches nothing. A launcher
        // start therefore returns false and gets the start screen.
        return BuildConfig.TALNOLOR_INTERAPP_SCHEME.equals(scheme)
                && new InterAppUriHandler(this, fragmentController, uri).handleLink();
    }

    public void openStartScreen() {
        String tag = MainConfig.instance.getString("START_SCREEN");
        // Selects the tag's navigation item before navigating, so the bottom bar shows the same
        // screen that opens.
        navigationProvider.onItemSelected(this, tag);
        new MainNavigationHandler(this).performNavigation(this, tag);
    }

    @Override
    public FragmentController getFragmentController() {
        return fragmentController;
    }

    /**
     * Handles the launch intent as a tariff search; true when it was one.
     */
    public boolean handleTariffSearchIntent() {
        return false;
    }

    public boolean isNotTariffIntent() {
        return true;
    }

    /**
     * Whether a launch leaves out the start screen that is shown before the launch intent is handled.
     */
    public boolean skipsDefaultLaunch() {
        return true;
    }
}
