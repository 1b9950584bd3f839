/*
 * Static entry point for updating the tickets' wallet passes. update only writes a verbose log
 * line and leaves its context unused.
 */
package de.rendavia.mticket.wallet;

import android.content.Context;

import de.rendavia.mticket.common.LogCat;

/**
 * Stand-in for the update of the tickets' passes in the phone's wallet (Google Wallet), which is
 * not here: an update is only written to the log.
 */
public final class WalletUpdater {
    private WalletUpdater() {
    }

    public static void update(Context context) {
        LogCat.v("WalletUpdater", "wallet passes not kept here");
    }
}
