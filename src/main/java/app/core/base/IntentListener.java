/*
 * A callback that IntentDispatcher calls for intents whose action it was registered under.
 */
package app.core.base;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Receives the new intents of one action that reach the app's activity.
 */
public interface IntentListener {
    void onNewIntent(@NonNull Intent intent);
}
