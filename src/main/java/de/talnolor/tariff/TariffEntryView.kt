/*
 * Base view for one tariff entry: construction inflates the subclass's layout, and
 * setTariffDefinition fills the name, description, button and price views while building the
 * content description in the same pass. The two open append methods both fill views and add text,
 * and their call order sets what is read out first. TariffDefinition holds the texts, prices and
 * optional link, button usage and ticket definition that an entry shows.
 */
package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils

/**
 * A tariff of a list: its name and description, up to three prices and a button; the content
 * description reads them in that order. Subclasses give the layout and how a click is handled.
 */
abstract class TariffEntryView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Is told which tariff's link was chosen. */
    fun interface ClickListener {
        fun onTariffClicked(link: ExternalLink)
    }

    /**
     * Changes only through setTariffDefinition, together with isInteractive.
     */
    var tariffDefinition: TariffDefinition? = null
        private set
    var isInteractive = false
        private set
    val buttonView: TextView?
        get() = findViewById(R.id.tariff_button)
    /**
     * Each price view is found once, on first use, which comes after init has inflated the layout.
     */
    val firstPriceView: Lazy<TextView?> = lazy { findViewById(R.id.tariff_price_first) }
    val secondPriceView: Lazy<TextView?> = lazy { findViewById(R.id.tariff_price_second) }
    val thirdPriceView: Lazy<TextView?> = lazy { findViewById(R.id.tariff_price_third) }

    init {
        orientation = VERTICAL
        // getLayoutResId runs while the base class is still being built, so a subclass's own
        // properties are not yet set and must not decide its result.
        inflate(context, getLayoutResId(), this)
    }

    abstract fun getLayoutResId(): Int

    abstract fun setTariffClickListener(listener: ClickListener?)

    open fun setTariffDefinition(tariffDefinition: TariffDefinition?, interactive: Boolean) {
        this.tariffDefinition = tariffDefinition
        isInteractive = interactive
        ViewUtils.setTextAndVisibility(findViewById(R.id.tariff_name), tariffDefinition?.name)
        ViewUtils.setTextAndVisibility(findViewById(R.id.tariff_description), tariffDefinition?.description)
        val description = StringBuilder()
        // Name and description come before the prices, so the reading order is name, description,
        // then prices.
        appendContentDescription(description)
        appendPriceDescription(description)
        contentDescription = description
    }

    /** Shows the prices and reads them out. */
    open fun appendPriceDescription(resultDescription: StringBuilder) {
        val prices = tariffDefinition?.prices.orEmpty()
        // Prices fill the views by position; a fourth or later price is neither shown nor read,
        // and a view with no price gets null.
        listOf(firstPriceView, secondPriceView, thirdPriceView).forEachIndexed { i, view ->
            val price = prices.getOrNull(i)
            ViewUtils.setTextAndVisibility(view.value, price)
            // Each price ends with the symbol that TariffUtils picks for the text built so far.
            if (price != null) resultDescription.append(price).append(TariffUtils.getContentDescEndSymbol(resultDescription))
        }
    }

    /** Reads out the name and description, and shows the button's text. */
    open fun appendContentDescription(resultDescription: StringBuilder) {
        // A null name or description is skipped along with its separator.
        for (text in listOfNotNull(tariffDefinition?.name, tariffDefinition?.description)) {
            resultDescription.append(text).append(TariffUtils.getContentDescEndSymbol(resultDescription))
        }
        // The button shows the price text but adds nothing to the description.
        ViewUtils.setTextAndVisibility(buttonView, tariffDefinition?.simpleButtonUsage?.priceText)
    }
}

/**
 * A tariff as an entry shows it: name, description, prices, the link that buys it, and how its
 * button is used; a ticket's tariff also carries its ticket definition.
 */
@kotlinx.serialization.Serializable
class TariffDefinition @JvmOverloads constructor(
    val name: String?,
    val description: String?,
    val prices: List<String>,
    @kotlinx.serialization.Serializable(with = ExternalLinkJson::class) val externalLink: ExternalLink? = null,
    val simpleButtonUsage: SimpleButtonUsage? = null,
    val ticketDefinition: TariffTicketDefinition? = null,
) {
    /** The tariff of a ticket that the link sells: named by the link. */
    constructor(ticketDefinition: TariffTicketDefinition, link: ExternalLink) :
        this(link.text, link.subtitle, emptyList(), link, null, ticketDefinition)
}

/** The button of a simple tariff entry: its default text, or the price instead. */
@kotlinx.serialization.Serializable
class SimpleButtonUsage(val isUsingDefaultButtonText: Boolean, val priceText: String?)
