/*
 * Inflates the info box layout and exposes its parts for setup from outside; fillFlexList fills a
 * header or footer list from the box's messages for a key. TariffInfoBoxContentView fills the
 * caption with the ticket name, the keyed message texts, an icon and the messages, and keeps a
 * matching content description.
 */
package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import talnolor.MessageProvider
import talnolor.TariffViewFactory

/**
 * A tariff info box: its caption (content), title, route, price, the button of its link, and its
 * header and footer messages; [talnolor.TariffInfoBoxSetup] fills it.
 */
class TariffInfoBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * This block must stay above the property declarations: they run in source order, so the
     * lookups below find views only after this inflation.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.haf_view_tariff_info_box, this)
    }

    val contentView: TariffInfoBoxContentView? = findViewById(R.id.tariff_info_content)
    val titleView: TextView? = findViewById(R.id.text_tariff_info_title)
    val subtitleView: TextView? = findViewById(R.id.text_tariff_info_subtitle)
    val priceView: TextView? = findViewById(R.id.text_tariff_info_price)
    /**
     * Created by TariffViewFactory on first access, not looked up in the inflated layout.
     */
    val priceSuffixView: TextView? by lazy { TariffViewFactory(1, this).invoke() as TextView? }
    val ticketsIcon: ImageView? = findViewById(R.id.image_tariff_info_tickets)
    val actionButton: Button? = findViewById(R.id.button_tariff_info_action)
    val infoFlexbox: View? = findViewById(R.id.tariff_info_flexbox)
    val infoContainer: View? = findViewById(R.id.tariff_info_container)
    val headerListView: ViewGroup? = findViewById(R.id.list_tariff_info_header)
    val footerListView: ViewGroup? = findViewById(R.id.list_tariff_info_footer)

    /** Lists the box's messages of the place that the key names, one text each. */
    fun fillFlexList(list: ViewGroup, key: String, info: TariffBoxInfo) {
        // Earlier rows are removed first, so refilling never doubles the entries.
        list.removeAllViews()
        // Each message becomes one row: header and text joined by ": ", or just the one that is
        // not null; a header "Note" and a text "Bring ID" give "Note: Bring ID".
        MessageProvider().messagesFor(info.tariffBox(), key).forEach { message ->
            list.addView(TextView(context).apply { text = listOfNotNull(message.header, message.text).joinToString(": ") })
        }
        // An empty list is set to GONE and takes no space.
        list.visibility = if (list.childCount > 0) VISIBLE else GONE
    }

    companion object {
        @JvmField
        val STABILITY = 0
    }
}

/** The caption of an info box: its product icon, the ticket kind and the icons of its info messages. */
class TariffInfoBoxContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TariffCaptionView(context, attrs) {
    val contentDescriptionBuilder = StringBuilder()

    init {
        inflate(context, R.layout.haf_view_tariff_caption, this)
        iconView = findViewById(R.id.image_tariff_caption_icon)
        iconsView = findViewById(R.id.text_tariff_caption_icons)
        dividerView = findViewById(R.id.divider_tariff_caption)
        descriptionView = findViewById(R.id.text_tariff_caption_description)
    }

    /** Shows the box's ticket kind, its messages of the place that the key names and their icons. */
    fun setTariffInfoBox(box: TariffInfoBox, key: String) {
        val texts = MessageProvider().messagesFor(box, key).mapNotNull { it.text }
        // With no message text the caption gets null rather than an empty string.
        setCaptionText(texts.takeIf { it.isNotEmpty() }?.joinToString(", "))
        setTextDescription(box.ticketName)
        // The icon comes from the first of all the box's messages that names one, not only from
        // the keyed messages.
        setIcon(box.messages.firstOrNull { it.iconName != null }?.iconName)
        setMessages(box)
        // Rebuilt on every call: the ticket name, when set, comes first, then the message texts,
        // joined by ". "; a name "Single" with texts "A" and "B" gives "Single. A. B".
        contentDescriptionBuilder.setLength(0)
        contentDescriptionBuilder.append(listOfNotNull(box.ticketName).plus(texts).joinToString(". "))
    }
}
