package de.talnolor.utils

import android.content.Context
import talnolor.TextModel

/** What the accessibility services read of messages. */
object MessagingUtils {
    /** The message's header and text (or only its header when short); null without either. */
    @JvmStatic
    fun getMessageContentDescription(context: Context, textModel: TextModel, short: Boolean): String? =
        (if (short) listOfNotNull(textModel.message.header) else listOfNotNull(textModel.message.header, textModel.message.text))
            .filter { it.isNotEmpty() }.joinToString(": ").ifEmpty { null }
}

/** The icons of messages. */
object ImageUtils {
    /** The drawable of a message icon (haf_NAME); 0 without one. */
    @JvmStatic
    fun getMessageIconResIdByName(context: Context, iconName: String?): Int =
        GraphicUtils.getIconResIdByName(context, iconName?.let { "haf_$it" }, 0)
}
