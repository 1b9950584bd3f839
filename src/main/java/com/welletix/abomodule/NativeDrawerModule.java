package com.welletix.abomodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NativeDrawerModule extends ReactContextBaseJavaModule {
    public NativeDrawerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void openDrawer() {
        // Called from JS; the drawer call is moved onto the UI thread. The current activity must
        // show an Abo fragment with a drawer listener, or be a BasicDrawerActivity whose drawer
        // layout is already set.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A host's Abo fragment hands the request to its drawer listener.
                AboReactFragment fragment = AboReactFragment.shownIn(getCurrentActivity());
                if (fragment != null && fragment.drawerListener != null) {
                    fragment.drawerListener.onOpenDrawer();
                    return;
                }
                BasicDrawerActivity activity = (BasicDrawerActivity)getCurrentActivity();
                activity.getDrawerLayout().openDrawer(8388611);
            }
        });
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, so renaming it breaks the callers.
        return "NativeDrawerModule";
    }

}
