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

    /**
     * Requests permissions after validating every entry.
     */
    public static void requestPermissions(Activity activity, String[] strArr, int i) {
        int i2 = 0;
        HashSet hashSet = new HashSet();
        for (int i3 = 0; i3 < strArr.length; i3 = i3 + 1) {
            // A null or empty entry rejects the whole request, and the message lists the full
            // array.
            if (TextUtils.isEmpty(strArr[i3])) {
                throw new IllegalArgumentException(new StringBuilder("Permission request for permissions ").append(Arrays.toString(strArr)).append(" must not contain null or empty values").toString());
            } else if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(strArr[i3], "android.permission.POST_NOTIFICATIONS")) {
                hashSet.add(Integer.valueOf(i3));
            }
        }
        int size = hashSet.size();
        String[] filtered = size > 0 ? new String[strArr.length - size] : strArr;
        if (size > 0) {
            // If every requested permission is POST_NOTIFICATIONS on an older device, nothing is
            // requested.
            if (size == strArr.length) {
                return;
            }
            int i4 = 0;
            // Copies the remaining entries in order; for example ["CAMERA", "POST_NOTIFICATIONS"]
            // on API 32 becomes ["CAMERA"].
            while (i2 < strArr.length) {
                if (!hashSet.contains(Integer.valueOf(i2))) {
                    filtered[i4] = strArr[i2];
                    i4++;
                }
                i2++;
            }
        }
        if (activity instanceof RequestCodeValidator) {
            RequestCodeValidator validator = (RequestCodeValidator) activity;
        }
        activity.requestPermissions(filtered, i);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String str) {
        boolean z;
        // Below API 33 a notification rationale is never shown.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", str)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 32) {
            return activity.shouldShowRequestPermissionRationale(str);
        }
        if (Build.VERSION.SDK_INT != 31) {
            return activity.shouldShowRequestPermissionRationale(str);
        }
        // Only API 31 reaches here. It asks PackageManager by reflection and falls back to the
        // activity's method if reflection fails.
        try {
            z = ((Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class}).invoke(activity.getApplication().getPackageManager(), str)).booleanValue();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException unused) {
            z = activity.shouldShowRequestPermissionRationale(str);
        }
        return z;
    }
}
