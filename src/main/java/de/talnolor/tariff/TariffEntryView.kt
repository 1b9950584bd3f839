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

    var tariffDefinition: TariffDefinition? = null
        private set
    var isInteractive = false
        private set
    val buttonView: TextView?
        get() = findViewById(R.id.tariff_button)
    val firstPriceView: Lazy<TextView?> = lazy { findViewById(R.id.tariff_price_first) }
    val secondPriceView: Lazy<TextView?> = lazy { findViewById(R.id.tariff_price_second) }
    val thirdPriceView: Lazy<TextView?> = lazy { findViewById(R.id.tariff_price_third) }

    init {
        orientation = VERTICAL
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
        appendContentDescription(description)
        appendPriceDescription(description)
        contentDescription = description
    }

    /** Shows the prices and reads them out. */
    open fun appendPriceDescription(resultDescription: StringBuilder) {
        val prices = tariffDefinition?.prices.orEmpty()
        listOf(firstPriceView, secondPriceView, thirdPriceView).forEachIndexed { i, view ->
            val price = prices.getOrNull(i)
            ViewUtils.setTextAndVisibility(view.value, price)
            if (price != null) resultDescription.append(price).append(TariffUtils.getContentDescEndSymbol(resultDescription))
        }
    }

    /** Reads out the name and description, and shows the button's text. */
    open fun appendContentDescription(resultDescription: StringBuilder) {
        for (text in listOfNotNull(tariffDefinition?.name, tariffDefinition?.description)) {
            resultDescription.append(text).append(TariffUtils.getContentDescEndSymbol(resultDescription))
        }
        ViewUtils.setTextAndVisibility(buttonView, tariffDefinition?.simpleButtonUsage?.priceText)
    }
}

/**
 * A tariff as an entry shows it: name, description, prices, the link that buys it, and how its
 * button is used.
 */
class TariffDefinition(
    val name: String?,
    val description: String?,
    val prices: List<String>,
    val externalLink: ExternalLink? = null,
    val simpleButtonUsage: SimpleButtonUsage? = null,
)

/** The button of a simple tariff entry: its default text, or the price instead. */
class SimpleButtonUsage(val isUsingDefaultButtonText: Boolean, val priceText: String?)

/** A link that a tariff or connection opens: its content (URL, app or screen), kind and provider. */
class ExternalLink(val content: String?, val type: Int, val provider: String? = null)
