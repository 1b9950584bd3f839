/*
 * Maps a failure kind to a localized message string.
 */
package common.ui.text;

import android.content.Context;

import app.core.data.status.ResultCode;

import de.talnolor.common.R;

/**
 * The text shown to the user for a failed request.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(Context context, ResultCode status) {
        switch (status.type) {
        case NETWORK:
            return context.getString(R.string.haf_error_network);
        case STORAGE:
            return context.getString(R.string.haf_error_storage);
        // CANCELLED and HTTP both land here, so a cancelled download also shows the server error
        // text.
        default:
            return context.getString(R.string.haf_error_server);
        }
    }
}
