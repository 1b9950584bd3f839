package talnolor

import android.text.TextUtils
import de.talnolor.android.R
import de.talnolor.model.TicketGroup
import de.talnolor.tariff.TariffBoxInfo
import de.talnolor.tariff.TariffInfoBoxView
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils

/**
 * Setup for a [TariffInfoBoxView] with a [TariffBoxInfo] object
 */
class TariffInfoBoxSetup(
    private val view: TariffInfoBoxView,
    private val tariffInfo: TariffBoxInfo
) {
    /**
     * Fills the views of the info box and sets its content description.
     */
    suspend fun run() {
        // The content view is filled before its description builder is read below.
        view.contentView?.setTariffInfoBox(
            tariffInfo.tariffBox(),
            "TariffOverviewBoxInfo"
        )
        // Content description collected by the content view, if there is one
        var toSpan = view.contentView?.contentDescriptionBuilder ?: StringBuilder()

        // True if neither title, subtitle nor price is set
        val hideDefaultInfo = TextUtils.isEmpty(tariffInfo.tariffBox().title()) && TextUtils.isEmpty(tariffInfo.tariffBox().subtitle()) && TextUtils.isEmpty(tariffInfo.tariffBox().price())

        // Title and subtitle
        view.titleView?.let { ViewUtils.setTextAndVisibility(it, tariffInfo.tariffBox().title()) }
        ViewUtils.setTextAndVisibility(view.subtitleView, tariffInfo.tariffBox().subtitle())

        // Price to be shown in info box
        ViewUtils.setText(view.priceView, tariffInfo.tariffBox().price())
        ViewUtils.setVisible(view.priceView, !TextUtils.isEmpty(view.priceView?.text), 4)

        toSpan.append(" ").append(tariffInfo.tariffBox().description())

        val externalLink = tariffInfo.externalLink()
        val actionIsAvailable = externalLink?.isAvailable(view.context) ?: false
        // Null ticket groups count as an empty list.
        val myTicketsOfApp: Collection<TicketGroup?> = tariffInfo.tariffBox().ticketGroups() ?: emptyList()

        var tariffText: String? = null
        // An available external link takes precedence over tickets. Its own text is used if set,
        // otherwise the default buy label.
        if (actionIsAvailable) {
            tariffText = externalLink?.text ?: view.context.getString(R.string.haf_tariff_info_buy_default)
        } else if (!myTicketsOfApp.isEmpty()) {
            tariffText = view.context.resources.getString(R.string.haf_tariff_info_ticket_text)
            // The tickets icon shows only for more than one ticket in total, for example groups of
            // 1 and 2 give 3. Null groups or ticket lists count as zero.
            var ticketCount = 0
            for (group in myTicketsOfApp) {
                ticketCount += group?.tickets()?.size ?: 0
            }
            ViewUtils.setVisible(
                view.ticketsIcon,
                ticketCount > 1
            )
        }

        // Show the tariffText in a button if an action is available or there are tickets
        ViewUtils.setText(view.actionButton, tariffText)
        // tariffText is null exactly when the button is hidden here.
        ViewUtils.setVisible(view.actionButton, actionIsAvailable || !myTicketsOfApp.isEmpty())


        // Without title, subtitle, price, tariff action and tickets hide the whole info box
        if (!actionIsAvailable && myTicketsOfApp.isEmpty() && hideDefaultInfo) {
            ViewUtils.setVisible(view.infoFlexbox, false)
            ViewUtils.setVisible(view.actionButton, false)
        } else {
            ViewUtils.setVisible(view.infoContainer, true)
        }


        // Fill the header and footer lists from tariffInfo
        val headerList = view.headerListView
        if (headerList != null) {
            view.fillFlexList(headerList, "TariffOverviewBoxHeader", tariffInfo)
        }

        val footerList = view.footerListView
        if (footerList != null) {
            view.fillFlexList(footerList, "TariffOverviewBoxFooter", tariffInfo)
        }

        // The button text joins the description only while the button is visible. It is appended
        // directly after the box description.
        if (ViewUtils.isVisible(view.actionButton) && !TextUtils.isEmpty(tariffText)) {
            toSpan.append(tariffText).append(TariffUtils.getContentDescEndSymbol(toSpan))
        }
        view.contentDescription = toSpan.toString()
    }
}
