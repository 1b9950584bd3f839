/*
 * A frame layout whose child views sit in nullable fields that are assigned from outside; each
 * setter fills or hides one of them. Setters that use !! need their field assigned before they
 * receive content. setMessages turns tariff messages into a row of icons in iconsView plus one
 * joined accessibility description, using a template from a shared, lazily created TextResources.
 */
package de.talnolor.tariff

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.ui.view.TextViewWithIcons
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ImageUtils
import de.talnolor.utils.MessagingUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import talnolor.MessageConverter
import talnolor.MessageType
import talnolor.TariffMessage
import talnolor.TariffMessages
import talnolor.TextModel
import talnolor.TextResources
import talnolor.setVisible
import java.util.ArrayList
import java.util.Locale

open class TariffCaptionView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var descriptionView: TextView? = null
    var iconsView: TextViewWithIcons? = null
    var iconView: ImageView? = null
    var dividerView: View? = null
    var contentView: View? = null
    var headerView: View? = null

    open fun setCaptionText(captionText: CharSequence?) {
        // The divider checks for empty text but iconsView only for null, so an empty string shows
        // iconsView and hides the divider.
        dividerView?.setVisible(!TextUtils.isEmpty(captionText))
        iconsView?.let {
            ViewUtils.setVisible(it, captionText != null)
            it.setText(captionText)
        }
    }

    open fun setTextDescription(textDescription: String?) {
        val showTextDescription = !textDescription.isNullOrEmpty()

        if (showTextDescription) {
            // Throws if a non-empty description arrives before descriptionView is assigned;
            // visibility is updated either way.
            descriptionView!!.text = textDescription
        }

        ViewUtils.setVisible(descriptionView, showTextDescription)
    }

    open fun setIcon(icon: String?) {
        if (icon != null) {
            // Locale.ROOT keeps the lowercasing independent of the device language. Example: "Bus"
            // is looked up as "haf_bus".
            val iconResName = "haf_" + icon.lowercase(Locale.ROOT)
            val iconRes = GraphicUtils.getDrawableResByName(context, iconResName)
            // If no drawable matches, visibility and image keep their state from any earlier call.
            if (iconRes > 0) {
                ViewUtils.setVisible(iconView, true)
                iconView!!.setImageResource(iconRes)
            }
        } else {
            ViewUtils.setVisible(iconView, false)
        }
    }

    open fun setMessages(messages: TariffMessages?) {
        val iconsView = iconsView
        if (iconsView != null) {
            val context = context
            // Lazily create the shared text resources instance
            var textResources = TextResources.instance
            // The new instance is stored back on TextResources, so later calls reuse it.
            if (textResources == null) {
                textResources = TextResources(context)
                TextResources.instance = textResources
            }
            val template = textResources.getTemplate("TariffDetailsFareSetHeaderInfo")
            // A missing template or null messages gives an empty list, which clears the icons and
            // the description.
            val textModels: List<TextModel> = if (template != null && messages != null) {
                val allMessages = MessageConverter(template).convert(messages)
                val iconMessages: MutableList<TariffMessage> = ArrayList()
                // Only ICON messages that are also TextModel instances are kept, in the
                // converter's order.
                for (message in allMessages) {
                    if (message.type === MessageType.ICON) {
                        iconMessages.add(message)
                    }
                }
                val models: MutableList<TextModel> = ArrayList()
                for (message in iconMessages) {
                    if (message is TextModel) {
                        models.add(message)
                    }
                }
                models
            } else {
                emptyList()
            }
            val iconResIds = ArrayList<Int>()
            val textFromImage = SpannableStringBuilder()
            val s = SpannableStringBuilder()
            iconResIds.clear()
            for (i in textModels.indices) {
                val textModel = textModels[i]
                val resIdByName = ImageUtils.getMessageIconResIdByName(context, textModel.message.iconName)
                textFromImage.append(
                    StringUtils.getTextFromImage(
                        context,
                        resIdByName
                    )
                )
                iconResIds.add(resIdByName)
                val description = MessagingUtils.getMessageContentDescription(context, textModel, false)
                // Each non-empty description is followed by ";", so two messages give "A;B;".
                if (!TextUtils.isEmpty(description)) {
                    s.append(description)
                    s.append(";")
                }
            }
            iconsView.setIconsByResIds(iconResIds)
            // takeIf sets null instead of an empty description when no message had one.
            iconsView.contentDescription = s.takeIf { it.isNotEmpty() }
        }
    }

}
