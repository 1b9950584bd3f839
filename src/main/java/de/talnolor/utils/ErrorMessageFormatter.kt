/*
 * Turns a failed request into text for the user; ServiceException is the only error it recognises.
 */
package de.talnolor.utils

import android.content.Context
import de.talnolor.common.R
import talnolor.ResultStatus
import talnolor.ServiceException

object ErrorMessageFormatter {
    /**
     * What the user is told of a failed request: the server's text where it answered (a result's
     * status before it), else that there is no connection; null for other errors.
     */
    fun formatErrorForOutput(context: Context, error: Throwable?): CharSequence? = when {
        // Code -1 is shown as the network error, unless the message starts with a ResultStatus
        // name followed by a colon; such a message is shown as it is.
        error is ServiceException && error.code == -1 && ResultStatus.entries.none { error.message.orEmpty().startsWith(it.name + ":") } ->
            context.getString(R.string.haf_error_network)
        error is ServiceException -> error.message
        else -> null
    }
}
