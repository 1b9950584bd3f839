/*
 * Gets the messages that a MessageProvider holds for a container under a key. It picks the first
 * icon message that names an icon, and wraps a non-empty list in a MessageboxGroupConfig with its
 * click handler. An external link's drawable is found by the name haf_ plus its icon name.
 */
package de.talnolor.utils

import android.content.Context
import de.talnolor.model.Message
import de.talnolor.tariff.ExternalLink
import talnolor.MessageProvider
import talnolor.MessageType
import talnolor.MessageboxGroupConfig
import talnolor.TextModel

/** The messages of the container (a tariff entry) at the place that the key names. */
fun getMessagesForContainer(provider: MessageProvider, container: Any?, key: String): List<Message> = provider.messagesFor(container, key)

/**
 * The top-level function and this extension compile to the same JVM signature, so the extension
 * needs a JVM name of its own.
 */
@JvmName("messagesForContainer")
fun MessageProvider.getMessagesForContainer(container: Any?, key: String): List<Message> = messagesFor(container, key)

/** The first icon message with an icon, as its text model; null without one. */
fun firstMessageWithIcon(messages: List<Message>): TextModel? =
    messages.firstOrNull { it.type == MessageType.ICON && it.iconName != null }?.let { TextModel(it) }

/** The messages as a small group, each tap handed on; null without messages. */
fun getMessageboxSmallGroupConfig(context: Context, messages: List<Message>, onClick: (Message) -> Unit): MessageboxGroupConfig? =
    messages.takeIf { it.isNotEmpty() }?.let { MessageboxGroupConfig(it, onClick) }

/** The icon of the link (drawable haf_ICONNAME); 0 without one. */
fun ExternalLink.getIcon(context: Context): Int = GraphicUtils.getDrawableResByName(context, "haf_$iconName")
