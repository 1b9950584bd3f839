/*
 * A React Native fragment that builds its own ReactNativeHost on first use and clears that host
 * when the fragment is destroyed. The host carries the main React package and the Abo bridge
 * packages. Hosts create the fragment through Builder, which puts the component name and launch
 * options into its arguments, and may set closeListener and drawerListener. shownIn lets the
 * bridge modules find the fragment in the current activity. Hosts forward new intents and activity
 * results through passIntent and onActivityResult.
 */
package com.welletix.abomodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactFragment;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The Abo component as a fragment, for a host activity of the app. Its React instance is its own,
 * with the module's packages; a host that shows the Abo library hands in listeners that the
 * bundle's exit and drawer requests reach.
 */
public class AboReactFragment extends ReactFragment {

    /** Told when the Abo component asks to be left. */
    public interface CloseListener {
        void onClose();
    }

    /** Told when the Abo component asks for the host's drawer. */
    public interface DrawerListener {
        void onOpenDrawer();
    }

    /**
     * Package-private so the bridge modules can read it; when it is null, ExitAboModule finishes
     * the activity instead.
     */
    CloseListener closeListener;
    DrawerListener drawerListener;
    private ReactNativeHost reactNativeHost;

    /**
     * The Abo fragment that the activity shows, or null.
     */
    static AboReactFragment shownIn(Activity activity) {
        // Only a FragmentActivity has a support fragment manager to search, so any other activity
        // yields null.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Returns the first match in the manager's list, so with several Abo fragments
                // only one is found.
                if (fragment instanceof AboReactFragment) {
                    return (AboReactFragment) fragment;
                }
            }
        }
        return null;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        // Built on first call because it needs the application from requireActivity, which works
        // only once the fragment is attached. Later calls return the same host.
        if (reactNativeHost == null) {
            reactNativeHost = new ReactNativeHost(requireActivity().getApplication()) {
                @Override
                protected List<ReactPackage> getPackages() {
                    return Arrays.<ReactPackage>asList(new MainReactPackage(), new ExitAboPackage(),
                            new NativeDrawerPackage(), new TicketPackage());
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    // Turns off React Native's developer tools for this host.
                    return false;
                }
            };
        }
        return reactNativeHost;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactNativeHost != null) {
            // Releases the host's React instance after the fragment's own teardown; a host that
            // was never built is skipped.
            reactNativeHost.clear();
        }
    }

    /**
     * Hands an intent that the host received to the Abo component.
     */
    public void passIntent(Intent intent) {
        getReactDelegate().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Checking hasInstance first avoids creating a React instance just to deliver a result; if
        // there is no instance, the result is dropped.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static class Builder {
        private String componentName;
        private Bundle launchOptions;

        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setLaunchOptions(Bundle launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public AboReactFragment build() {
            Bundle args = new Bundle();
            // Stored under ReactFragment's argument keys, which the base class reads when it
            // starts the component; launch options may be null.
            args.putString(ARG_COMPONENT_NAME, componentName);
            args.putBundle(ARG_LAUNCH_OPTIONS, launchOptions);
            AboReactFragment fragment = new AboReactFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
