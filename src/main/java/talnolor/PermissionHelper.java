/*
 * Wraps runtime permission requests so they behave the same across Android versions.
 * requestPermissions rejects null or empty names, and below API 33 it drops the notification
 * permission, which does not exist there. If nothing remains, it returns without making a request.
 * shouldShowRequestPermissionRationale answers false for that permission below API 33 and
 * otherwise asks the activity, except on API 31. There it first calls the PackageManager method
 * reflectively and falls back to the activity if that fails.
 */
package talnolor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;

public final class PermissionHelper extends ContextCompat {

    public interface RequestCodeValidator {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        int sourceIndex = 0;
        // A set of positions to skip, so each index is counted once when the filtered array is
        // sized.
        HashSet indicesToRemove = new HashSet();
        for (int index = 0; index < permissions.length; index = index + 1) {
            if (TextUtils.isEmpty(permissions[index])) {
                // TextUtils.isEmpty is true for both null and "", so either one aborts the whole
                // request before anything is sent.
                throw new IllegalArgumentException(new StringBuilder("Permission request for permissions ").append(Arrays.toString(permissions)).append(" must not contain null or empty values").toString());
            } else if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS")) {
                indicesToRemove.add(Integer.valueOf(index));
            }
        }
        int size = indicesToRemove.size();
        // Example: [CAMERA, POST_NOTIFICATIONS] on API 32 gives size 1 and a one-slot array that
        // receives CAMERA.
        String[] filtered = size > 0 ? new String[permissions.length - size] : permissions;
        if (size > 0) {
            // When every entry is dropped, requestPermissions is never called, so no result
            // callback arrives for this request code.
            if (size == permissions.length) {
                return;
            }
            int targetIndex = 0;
            while (sourceIndex < permissions.length) {
                if (!indicesToRemove.contains(Integer.valueOf(sourceIndex))) {
                    filtered[targetIndex] = permissions[sourceIndex];
                    targetIndex++;
                }
                sourceIndex++;
            }
        }
        activity.requestPermissions(filtered, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        boolean shouldShow;
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return false;
        }
        // API 32 and above, and every level below 31, go straight to the activity; only API 31
        // reaches the reflective path.
        if (Build.VERSION.SDK_INT >= 32) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        if (Build.VERSION.SDK_INT != 31) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        try {
            // The method is looked up at run time; if it cannot be found, accessed or invoked, the
            // catch falls back to the activity's answer.
            shouldShow = ((Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class}).invoke(activity.getApplication().getPackageManager(), permission)).booleanValue();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException unused) {
            shouldShow = activity.shouldShowRequestPermissionRationale(permission);
        }
        return shouldShow;
    }
}
