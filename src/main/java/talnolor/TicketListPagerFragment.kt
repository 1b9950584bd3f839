/*
 * Shows the customer's tickets in a ViewPager of tabs and fills each tab's content. On resume, a
 * ticket-list tab first shows the stored tickets. It then loads again on the IO dispatcher and
 * replaces the list with the result. A credit tab starts a products task on resume and lists the
 * credits it reports back through its callback.
 */
package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.buyticket.dashboard.ProductsTask
import de.rendavia.mticket.buyticket.productlist.ProductsCallback
import de.rendavia.mticket.model.credit.CartEntry
import de.rendavia.mticket.model.product.Product
import de.tickeos.mobile.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The customer's tickets in tabs ([TicketTabsAdapter]): the valid ones, the credit and the expired ones. */
class TicketListPagerFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager(requireContext()).apply {
            id = R.id.tickeos_ticket_pager
            adapter = TicketTabsAdapter(requireActivity(), childFragmentManager)
        }
}

/** The tabs of the customer's tickets; their titles are uppercased. */
enum class TicketTab(@JvmField val label: String) { VALID("valid"), CREDIT("credit"), EXPIRED("expired") }

object StringBuilderSuffix {
    /**
     * Appends onto the given builder, so its earlier content is part of the result and it keeps
     * the additions afterwards, e.g. "ab" with "1" and "/" gives "ab1/".
     */
    @JvmStatic
    fun appendAndBuild(value: String, suffix: String, sb: StringBuilder): String = sb.append(value).append(suffix).toString()
}

/**
 * The tab's tickets (title and validity), as the shop stores them and then as they are synced;
 * a tap opens the ticket (an external entitlement's in the HTML ticket screen).
 */
class TicketListFragment(tab: TicketTab) : BaseTicketFragment() {
    /**
     * The tab is kept in the arguments rather than a field so that it survives recreation, when
     * only this no-argument constructor is called.
     */
    constructor() : this(TicketTab.VALID)

    init {
        arguments = bundleOf("tab" to tab.name)
    }

    /**
     * Read anew each time from the arguments; the stored name must be one of TicketTab's
     * constants, else valueOf throws.
     */
    private val tab get() = TicketTab.valueOf(requireArguments().getString("tab")!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply { id = if (tab == TicketTab.EXPIRED) R.id.tickeos_expired_ticket_list else R.id.tickeos_ticket_list }

    override fun onResume() {
        super.onResume()
        val loader = ContentLoader(requireContext())
        show(loader.getRepository().getTickets())
        // The loaded list replaces the stored one on the main thread once the IO work ends; the
        // view's lifecycle scope cancels the load when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { show(withContext(Dispatchers.IO) { loader.load(loader.context) }) }
    }

    private fun show(all: List<Ticket>) {
        val list = view as? ListView ?: return
        // Each tab keeps one side of isExpired: the expired tab keeps tickets where it is true,
        // and every other tab keeps those where it is false.
        val tickets = all.filter { it.isExpired(list.context) == (tab == TicketTab.EXPIRED) }
        // Each row shows the title and the validity text on separate lines, leaving out whichever
        // is null; both null give an empty row.
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1,
            tickets.map { listOfNotNull(it.title, it.validDatetimeString).joinToString("\n") })
        // Taps index the filtered list captured here, which lines up with the adapter's rows
        // because both come from it.
        list.setOnItemClickListener { _, _, position, _ ->
            if (tickets[position].isExternalEntitlement) {
                Navigation.from(this).navigate(TicketScreen(), bundleOf("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID" to tickets[position].identifier()), 7)
                return@setOnItemClickListener
            }
            startActivity(Intent().setClassName(list.context, "de.rendavia.mticket.ticket.TickeosTicketActivity")
                .putExtra("ticket", tickets[position].identifier()))
        }
    }
}

/** The customer's credits at the backend (customer/credit, as the Dashboard reads them), behind the backend's Credit licence. */
class CreditTabFragment(tab: TicketTab) : BaseTicketFragment(), ProductsCallback {
    constructor() : this(TicketTab.CREDIT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { id = R.id.tickeos_credit_text }

    override fun onResume() {
        super.onResume()
        // A new task starts on every resume, so the credits are fetched again each time the
        // fragment comes back to the front.
        ProductsTask(this, requireContext().applicationContext).execute()
    }

    override fun onCreditsLoaded(credits: List<CartEntry>) {
        (view as? TextView)?.text = credits.joinToString("\n") { getString(R.string.eos_ms_credit, it.title, it.priceText) }
    }

    override fun renderCredits(items: List<Product>) {
    }
}
