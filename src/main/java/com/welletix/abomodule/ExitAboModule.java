/*
 * A React Native module that the bundle reaches by the name returned from getName. Its exit method
 * closes Abo either through the fragment's close listener or by finishing the activity.
 */
package com.welletix.abomodule;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Lets the Abo bundle leave Abo: a host's Abo fragment hands the request to its close listener,
 * an Abo screen of its own is finished.
 */
public class ExitAboModule extends ReactContextBaseJavaModule {
    public ExitAboModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void exit() {
        // When no activity is current, the call is dropped.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // React methods run off the UI thread, but fragments must be looked up and finish called
        // on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AboReactFragment fragment = AboReactFragment.shownIn(activity);
                if (fragment != null && fragment.closeListener != null) {
                    fragment.closeListener.onClose();
                } else {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public String getName() {
        return "ExitAboModule";
    }
}
