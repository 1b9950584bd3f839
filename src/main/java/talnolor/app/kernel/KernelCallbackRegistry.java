/*
 * Holds a single static message box listener. It is volatile, so a callback on any thread sees the
 * one set last.
 */
package talnolor.app.kernel;

import talnolor.app.ui.dialog.MessageBoxHandler;

/**
 * The listeners that the native kernel's callbacks reach.
 */
public final class KernelCallbackRegistry {
    public static volatile MessageBoxHandler.MessageBoxListener messageBoxListener;

    private KernelCallbackRegistry() {
    }
}
