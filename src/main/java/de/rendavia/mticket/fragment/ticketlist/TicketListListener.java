/*
 * Callbacks from ticket list rows to their host: show a receipt, then report a transfer's progress
 * and later its code or error.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.rendavia.mticket.fragment.receipt.ReceiptFragment;

/**
 * The screen of a ticket list's rows: it shows a ticket's receipt and the result of a ticket's
 * transfer.
 */
public interface TicketListListener {
    void showReceipt(ReceiptFragment receiptFragment);

    void showTransferResult(String transferCode, String error);

    void showTransferProgress();
}
