/*
 * FileProvider subclass whose helper reads the authority that the package declares for this
 * provider class, logging and returning null when the provider is not registered.
 */
package de.talnolor.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.FileProvider;

public class TalnolorFileProvider extends FileProvider {
    /**
     * @param context A context for the provider
     * @return Authority for the registered providers
     */
    public static String getAuthority(Context context) {
        // Built from this exact class name, so only a registration of TalnolorFileProvider itself
        // is found.
        ComponentName cn = new ComponentName(
                context.getApplicationContext(),
                TalnolorFileProvider.class.getName()
        );
        try {
            return context.getPackageManager()
                    .getProviderInfo(cn, 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TalnolorFileProvider", "getAuthority: ", e);
            return null;
        }
    }
}
