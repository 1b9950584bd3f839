/*
 * Gives every caller a Material dialog builder behind the AppCompat builder type, styled by the
 * theme of the context passed in.
 */
package de.rendavia.mticket;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Builds the shop's dialogs in the app's theme.
 */
public final class AlertDialogFactory {
    private AlertDialogFactory() {
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return new MaterialAlertDialogBuilder(context);
    }
}
