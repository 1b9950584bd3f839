/*
 * Logs a title and message as an error. If a message box listener is registered, it passes both on
 * to it. The class lock serializes concurrent calls.
 */
package de.talnolor.android;

import android.util.Log;

import talnolor.app.kernel.KernelCallbackRegistry;
import talnolor.app.ui.dialog.MessageBoxHandler;

public class JNICallback {
    public static synchronized void invokeMessageBox(String title, String message) {
        Log.e(title, message);

        final MessageBoxHandler.MessageBoxListener handler = (MessageBoxHandler.MessageBoxListener) KernelCallbackRegistry.messageBoxListener;

        if (handler != null) {
            Log.e("TalnolorKernel", title + " " + message);
            handler.showMessage(title, message);
        }
    }
}
