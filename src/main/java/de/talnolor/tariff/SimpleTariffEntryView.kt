/*
 * A tariff entry with a fixed simple layout that shows either prices or a single button text,
 * chosen by the definition's simpleButtonUsage and whether the entry is interactive.
 * setTariffDefinition adds screen-reader clickability and an optional cart icon after the base
 * setup; the two append methods build the accessibility text and hide unused views.
 */
package de.talnolor.tariff

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils
import talnolor.TariffClickListener

open class SimpleTariffEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    TariffEntryView(context, attrs) {

    final override fun getLayoutResId(): Int {
        return R.layout.haf_view_tariff_entry_simple
    }

    override fun setTariffClickListener(listener: TariffEntryView.ClickListener?) {
        // The definition is read at call time. With a definition but no externalLink, no listener
        // is attached and clickability is left alone; with no definition the view becomes
        // unclickable.
        val definition = tariffDefinition
        if (definition != null) {
            val tariffLink = definition.externalLink
            if (tariffLink != null) {
                setOnClickListener(TariffClickListener(listener, tariffLink))
            }
            return
        }
        setClickable(false)
    }

    override fun setTariffDefinition(tariffDefinition: TariffDefinition?, interactive: Boolean) {
        super.setTariffDefinition(tariffDefinition, interactive)
        if (isInteractive && AccessibilityUtils.isScreenReaderEnabled(context)) {
            isClickable = true
        }
        val buttonView: TextView? = buttonView
        // The cart icon takes the right-hand slot; this method never removes it.
        if (buttonView != null && isInteractive && MainConfig.instance.getBoolean("SIMPLE_TARIFF_LAYOUT_WITH_ICON", false)) {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, context.getDrawable(
                    R.drawable.haf_ic_cart
                ), null
            )
            buttonView.compoundDrawablePadding =
                context.resources.getDimensionPixelSize(R.dimen.haf_medium)
        }
    }

    final override fun appendPriceDescription(resultDescription: StringBuilder) {
        val simpleButtonUsage = tariffDefinition?.simpleButtonUsage
        // && binds tighter than ||, so base prices show when the usage has custom button text or
        // the entry is not interactive. Example: an interactive entry without usage hides all
        // three price views.
        if (simpleButtonUsage != null && !simpleButtonUsage.isUsingDefaultButtonText || !isInteractive) {
            super.appendPriceDescription(resultDescription)
        } else {
            ViewUtils.setVisible(firstPriceView.value as TextView, false)
            ViewUtils.setVisible(secondPriceView.value as TextView, false)
            ViewUtils.setVisible(thirdPriceView.value as TextView, false)
        }
    }

    final override fun appendContentDescription(resultDescription: StringBuilder) {
        val simpleButtonUsage = tariffDefinition?.simpleButtonUsage
        if (simpleButtonUsage != null) {
            val buttonView = buttonView
            // With custom text, a non-interactive entry keeps its button but disables it; a null
            // usage appends nothing.
            if (!simpleButtonUsage.isUsingDefaultButtonText) {
                super.appendContentDescription(resultDescription)
                if (buttonView != null && !isInteractive) {
                    buttonView.isEnabled = false
                }
            } else {
                val text = simpleButtonUsage.priceText
                // A missing or empty priceText, or a non-interactive entry, hides the button and
                // makes the whole entry unclickable; otherwise the text goes on the button and
                // into the description, followed by TariffUtils' end symbol.
                if (text == null || text.isEmpty() || !isInteractive) {
                    ViewUtils.setVisible(buttonView, false)
                    isClickable = false
                } else {
                    val isTextEmpty = TextUtils.isEmpty(text)
                    ViewUtils.setTextAndVisible(buttonView, text, !isTextEmpty)
                    if (!isTextEmpty) {
                        resultDescription.append(text)
                        resultDescription.append(TariffUtils.getContentDescEndSymbol(resultDescription))
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
