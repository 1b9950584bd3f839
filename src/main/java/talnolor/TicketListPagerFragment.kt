package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import de.rendavia.mticket.BaseTicketFragment
import de.tickeos.mobile.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The customer's tickets (title and validity), as the shop stores them and then as they are synced;
 * a tap opens the ticket (an external entitlement's in the HTML ticket screen).
 */
class TicketListPagerFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply { id = R.id.tickeos_ticket_list }

    override fun onResume() {
        super.onResume()
        val loader = ContentLoader(requireContext())
        show(loader.getRepository().getTickets())
        viewLifecycleOwner.lifecycleScope.launch { show(withContext(Dispatchers.IO) { loader.load(loader.context) }) }
    }

    private fun show(tickets: List<Ticket>) {
        val list = view as? ListView ?: return
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1,
            tickets.map { listOfNotNull(it.title, it.validDatetimeString).joinToString("\n") })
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
