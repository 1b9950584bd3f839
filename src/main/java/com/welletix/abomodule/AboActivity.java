/*
 * Embeds a React Native app in an AppCompat activity and passes the activity's lifecycle, back,
 * key, intent, result and permission events on to a ReactInstanceManager. Subclasses set
 * mReactInstanceManager, usually from buildReactInstanceManager, and mReactRootView in onCreate.
 * Pause, resume, back and destroy check these fields for null, but onActivityResult and
 * onNewIntent use the manager directly, so they assume it is already built. The launch extras
 * copied by getInitialProps become the props of the started React app. A permission listener is
 * stored on each request and cleared once it reports that it is done.
 */
package com.welletix.abomodule;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import j.g.a.a.b;
import j.i.a.n.d;

public abstract class AboActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Shows the React app; subclasses create and attach it, and onDestroy unmounts it before the
     * manager is destroyed.
     */
    public ReactRootView mReactRootView;
    /**
     * Shared by all the lifecycle callbacks below; while it is null, back falls through to the
     * activity default and pause, resume and destroy skip React.
     */
    public ReactInstanceManager mReactInstanceManager;
    /**
     * Holds at most one pending listener: a new request replaces it, and it is cleared only when
     * it returns true for a result.
     */
    public PermissionListener permissionListener;
    private void registerPermissionListener(PermissionListener listener) {
        this.permissionListener = listener;
    }

    /**
     * Builds a new manager on each call, so a subclass calls it once in onCreate and keeps the
     * result in mReactInstanceManager.
     */
    public ReactInstanceManager buildReactInstanceManager() {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        builder.setApplication(getApplication());
        builder.setBundleAssetName("index.android.bundle");
        // MainReactPackage comes first and the other packages follow in a fixed order;
        // TicketCheckService builds its own shorter list, so a module added here is not
        // automatically available to the headless task.
        MainReactPackage baseReactPackage = new MainReactPackage();
        builder.addPackage(baseReactPackage);
        ExitAboPackage exitAboModule = new ExitAboPackage();
        builder.addPackage(exitAboModule);
        NativeDrawerPackage nativeDrawerPackage = new NativeDrawerPackage();
        builder.addPackage(nativeDrawerPackage);
        k.a.a.a screenPackage = new k.a.a.a();
        builder.addPackage(screenPackage);
        b utilityPackage = new b();
        builder.addPackage(utilityPackage);
        j.f.b.a storagePackage = new j.f.b.a();
        builder.addPackage(storagePackage);
        j.h.a.a navigationPackage = new j.h.a.a();
        builder.addPackage(navigationPackage);
        j.h.c.a settingsPackage = new j.h.c.a();
        builder.addPackage(settingsPackage);
        TicketPackage ticketPackage = new TicketPackage();
        builder.addPackage(ticketPackage);
        d networkPackage = new d();
        builder.addPackage(networkPackage);
        j.i.b.c_2 resourcePackage = new j.i.b.c_2();
        builder.addPackage(resourcePackage);
        j.f.a.c_2 analyticsPackage = new j.f.a.c_2();
        builder.addPackage(analyticsPackage);
        j.h.b.a locationPackage = new j.h.b.a();
        builder.addPackage(locationPackage);
        j.e.a.b themePackage = new j.e.a.b();
        builder.addPackage(themePackage);
        // With developer support off, the JS is taken from the packaged bundle asset set above and
        // not from a dev server.
        builder.setUseDeveloperSupport(false);
        // The manager is bound to this activity and starts in the RESUMED state instead of waiting
        // for onResume.
        builder.setCurrentActivity(this);
        builder.setInitialLifecycleState(LifecycleState.RESUMED);
        return builder.build();
    }

    @Override
    public void onActivityResult(int i1, int i2, Intent intent) {
        ReactContext reactContext;
        // The result reaches React only if a context exists; while JS is still loading, the result
        // is dropped.
        reactContext = mReactInstanceManager.getCurrentReactContext();
        if (reactContext != null) {
            reactContext.onActivityResult(this, i1, i2, intent);
        }
    }


    @Override
    public void onBackPressed() {
        // With a manager, back goes to JS first; if JS does not handle it, React calls
        // invokeDefaultOnBackPressed, which runs the activity default.
        ReactInstanceManager reactInstanceManager = mReactInstanceManager;
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly, because calling this.onBackPressed would send the event to React
        // again.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The host is detached first, then the React app is unmounted from the root view, and only
        // then is the manager destroyed, so unmounting happens while the instance still exists.
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
    }

    @Override
    public boolean onKeyUp(int i1, KeyEvent keyEvent) {
        // The menu key opens the dev options dialog and is consumed only when a manager exists;
        // otherwise it takes the default path.
        if ((i1 == KeyEvent.KEYCODE_MENU) && mReactInstanceManager != null) {
            UiThreadUtil.assertOnUiThread();
            mReactInstanceManager.getDevSupportManager().showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(i1, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UiThreadUtil.assertOnUiThread();
        ReactContext reactContext;
        // Assumes onCreate has already built the manager.
        reactContext = mReactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            FLog.w("ReactNative", "Instance detached from instance manager");
        } else {
            String action = intent.getAction();
            Uri uri = intent.getData();
            if (uri != null && ("android.intent.action.VIEW".equals(action) || "android.nfc.action.NDEF_DISCOVERED".equals(action))) {
                DeviceEventManagerModule emitter = reactContext.getNativeModule(DeviceEventManagerModule.class);
                emitter.emitNewIntentReceived(uri);
            }
            reactContext.onNewIntent(reactContext.getCurrentActivity(), intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            // Lets JS see the app go to the background; skipped before the manager exists.
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The listener stays while it returns false, so it can see later results, and is dropped
        // once it returns true; results that arrive with no listener are ignored.
        if (permissionListener != null) {
            if (permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                permissionListener = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // The activity is also passed as the back-button handler, so back presses that JS does
            // not handle come back through invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @TargetApi(23)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The listener is stored before the system request so that onRequestPermissionsResult
        // finds it.
        this.permissionListener = listener;
        // Calls the framework's two-argument requestPermissions, which exists from API 23 on.
        requestPermissions(permissions, requestCode);
    }

    public Bundle getInitialProps() {
        Intent intent = getIntent();
        // Expects the launching intent to carry extras, as the intents from AboInterface do;
        // getExtras returns null for an intent without any.
        Bundle bundle = intent.getExtras();
        String stage = bundle.getString("STAGE");
        String variant = bundle.getString("VARIANT");
        String abonummer = bundle.getString("ABONUMMER");
        String nachname = bundle.getString("NACHNAME");
        String ts = bundle.getString("TS");
        // Only these five keys are copied, so other extras such as ACTION from AboInterface
        // intents do not reach the React app; a missing key is copied as null.
        Bundle result = new Bundle();
        result.putString("STAGE", stage);
        result.putString("VARIANT", variant);
        result.putString("ABONUMMER", abonummer);
        result.putString("NACHNAME", nachname);
        result.putString("TS", ts);
        return result;
    }


}
