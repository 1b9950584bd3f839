package talnolor

import android.view.View
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffEntryView

/** A click on a tariff entry: tells the listener the tariff's link. */
class TariffClickListener(private val listener: TariffEntryView.ClickListener?, private val link: ExternalLink) : View.OnClickListener {
    override fun onClick(view: View) {
        listener?.onTariffClicked(link)
    }
}
