package com.welletix.abomodule;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import j.c.o.g0.b.c_2;
import j.c.o.g0.b.f_2;
import j.c.o.g0.b.g_2;
import j.c.o.h0.a;
import j.c.o.m_2;
import j.c.o.q;
import j.g.a.a.b;
import j.i.a.n.d;

/**
 * Base for the Abo screens. It holds the React root view and the instance manager. The subclasses
 * shown assign both in onCreate before they are used.
 */
public abstract class AboActivity extends AppCompatActivity implements c_2, f_2 {
    public ReactRootView mReactRootView;
    public m_2 mReactInstanceManager;
    public g_2 permissionListener;
    private void registerPermissionListener(g_2 listener) {
        this.permissionListener = listener;
    }

    /**
     * The packages here must cover the native modules the Abo bundle calls. TicketCheckService
     * keeps its own, shorter list that leaves out the exit and drawer packages, among others.
     */
    public m_2 buildReactInstanceManager() {
        q builder = m_2.j();
        builder.e = getApplication();
        builder.a("index.android.bundle");
        a baseReactPackage = new a();
        builder.a_4.add(baseReactPackage);
        ExitAboPackage exitAboModule = new ExitAboPackage();
        builder.a_4.add(exitAboModule);
        NativeDrawerPackage nativeDrawerPackage = new NativeDrawerPackage();
        builder.a_4.add(nativeDrawerPackage);
        k.a.a.a screenPackage = new k.a.a.a();
        builder.a_4.add(screenPackage);
        b utilityPackage = new b();
        builder.a_4.add(utilityPackage);
        j.f.b.a storagePackage = new j.f.b.a();
        builder.a_4.add(storagePackage);
        j.h.a.a navigationPackage = new j.h.a.a();
        builder.a_4.add(navigationPackage);
        j.h.c.a settingsPackage = new j.h.c.a();
        builder.a_4.add(settingsPackage);
        TicketPackage ticketPackage = new TicketPackage();
        builder.a_4.add(ticketPackage);
        d networkPackage = new d();
        builder.a_4.add(networkPackage);
        j.i.b.c_2 resourcePackage = new j.i.b.c_2();
        builder.a_4.add(resourcePackage);
        j.f.a.c_2 analyticsPackage = new j.f.a.c_2();
        builder.a_4.add(analyticsPackage);
        j.h.b.a locationPackage = new j.h.b.a();
        builder.a_4.add(locationPackage);
        j.e.a.b themePackage = new j.e.a.b();
        builder.a_4.add(themePackage);
        builder.f = false;
        builder.i = this;
        builder.g_3 = LifecycleState.RESUMED;
        return builder.a();
    }

    @Override
    public void onActivityResult(int i1, int i2, Intent intent) {
        ReactContext reactContext;
        reactContext = mReactInstanceManager.c();
        // When no React context exists yet, the activity result is dropped.
        if (reactContext != null) {
            reactContext.onActivityResult(this, i1, i2, intent);
        }
    }


    @Override
    public void onBackPressed() {
        // While a manager exists, the press goes to it rather than to the default handling.
        // invokeDefaultOnBackPressed is the way back to the default.
        m_2 reactInstanceManager = mReactInstanceManager;
        if (reactInstanceManager != null) {
            reactInstanceManager.i();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // This calls the platform handling directly. Calling onBackPressed here would hand the
        // press to the manager again.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are null-checked because they are only set partway through a subclass's
        // onCreate.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.a(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
    }

    @Override
    public boolean onKeyUp(int i1, KeyEvent keyEvent) {
        // The menu key is consumed only while a manager exists. Otherwise it falls through to the
        // default handling.
        if ((i1 == KeyEvent.KEYCODE_MENU) && mReactInstanceManager != null) {
            UiThreadUtil.assertOnUiThread();
            mReactInstanceManager.i.h();
            return true;
        }
        return super.onKeyUp(i1, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This must run on the main thread. The assertion throws otherwise.
        UiThreadUtil.assertOnUiThread();
        ReactContext reactContext;
        reactContext = mReactInstanceManager.c();
        if (reactContext == null) {
            j.c.d.e.a.c("ReactNative", "Instance detached from instance manager");
        } else {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // Only VIEW and NDEF_DISCOVERED intents with a URI are emitted to JS. Every intent is
            // still passed to the context below.
            if (uri != null && ("android.intent.action.VIEW".equals(action) || "android.nfc.action.NDEF_DISCOVERED".equals(action))) {
                DeviceEventManagerModule emitter = reactContext.getNativeModule(DeviceEventManagerModule.class);
                emitter.emitNewIntentReceived(uri);
            }
            reactContext.onNewIntent(mReactInstanceManager.p, intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.b(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionListener != null) {
            // The listener is cleared only when it returns true. A false result keeps it for later
            // permission results.
            if (permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                permissionListener = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.a(this, this);
        }
    }

    @TargetApi(23)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, g_2 listener) {
        // The listener is stored before the request so that onRequestPermissionsResult finds it.
        this.permissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Copies just the five launch extras into a new bundle, which is used as the initial props. A
     * missing key is carried over as null.
     */
    public Bundle getInitialProps() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String stage = bundle.getString("STAGE");
        String variant = bundle.getString("VARIANT");
        String abonummer = bundle.getString("ABONUMMER");
        String nachname = bundle.getString("NACHNAME");
        String ts = bundle.getString("TS");
        Bundle result = new Bundle();
        result.putString("STAGE", stage);
        result.putString("VARIANT", variant);
        result.putString("ABONUMMER", abonummer);
        result.putString("NACHNAME", nachname);
        result.putString("TS", ts);
        return result;
    }


}
