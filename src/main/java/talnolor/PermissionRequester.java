/*
 * Lets a host take permission requests with its own PermissionResultListener while still meeting
 * the PermissionAwareActivity contract.
 */
package talnolor;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * A host of the Abo library that requests runtime permissions for it and hands the result to the
 * requester's listener. React Native's permission requests come here too.
 */
public interface PermissionRequester extends PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionResultListener callback);

    @Override
    default void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The default passes the library listener's onRequestPermissionsResult as the callback.
        // Implementers therefore write only the overload that takes a PermissionResultListener.
        requestPermissions(permissions, requestCode, (PermissionResultListener) listener::onRequestPermissionsResult);
    }
}
