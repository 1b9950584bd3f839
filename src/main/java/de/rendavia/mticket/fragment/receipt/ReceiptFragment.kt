/*
 * Shows an order receipt as plain text in one TextView. The view model exposes loading, receipt
 * and error flows. onViewCreated combines them into one string and writes it to the view while the
 * view lifecycle lasts. Loading starts only on a fresh creation, with the ticket looked up in the
 * local database by the purchase id in the arguments.
 */
package de.rendavia.mticket.fragment.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.storage.ticket.TicketColumns
import de.tickeos.mobile.android.R
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import talnolor.ReceiptArgs
import talnolor.ReceiptRepository
import talnolor.ReceiptViewModel
import talnolor.ServiceAccess

/** The receipt of a ticket's order (the purchase of ReceiptArgs.KEY_PURCHASE_ID): its lines, total and whether it is paid. */
class ReceiptFragment : BaseTicketFragment() {
    /**
     * Scoped to the fragment, so the view model and its loaded state outlive configuration
     * changes; the factory runs only when none exists yet.
     */
    private val viewModel: ReceiptViewModel by viewModels {
        viewModelFactory { initializer { ReceiptViewModel(ReceiptRepository(ServiceAccess.getService(requireContext()).getReceiptApi())) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { id = R.id.tickeos_receipt }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val text = view as TextView
        viewLifecycleOwner.lifecycleScope.launch {
            // The when order sets precedence: loading beats error, and error beats a missing
            // receipt. For example, loading=true with an old error still shows the loading text.
            combine(viewModel.isLoading, viewModel.receiptData, viewModel.error) { loading, receipt, error ->
                when {
                    loading -> getString(R.string.eos_ms_text_receipt_loading)
                    error != null -> getString(R.string.eos_ms_text_receipt_failed)
                    // With no error and no receipt the text is blank. Otherwise each item becomes
                    // a line such as "2 × Day pass: 5.00", followed by the paid or unpaid text
                    // filled with order id, total and currency.
                    receipt == null -> ""
                    else -> receipt.items.joinToString("\n") { "${it.quantity} × ${it.name}: ${it.price}" } + "\n" +
                        getString(if (receipt.paid) R.string.eos_ms_text_receipt_paid else R.string.eos_ms_text_receipt_unpaid,
                            receipt.orderId, receipt.total, receipt.currency)
                }
            }.collect { text.text = it }
        }
        // Only on first creation; after recreation the kept view model already holds its state.
        if (savedInstanceState == null) {
            val purchaseId = requireArguments().getString(ReceiptArgs.KEY_PURCHASE_ID)
            // A missing purchase id still calls load, with a null ticket.
            viewModel.load(purchaseId?.let { TicketColumns(DatabaseProvider.getInstance(requireContext())).getTicket(it) }, null)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(purchaseId: String?) = ReceiptFragment().apply { arguments = Bundle().apply { putString(ReceiptArgs.KEY_PURCHASE_ID, purchaseId) } }
    }
}
