package talnolor

import android.content.Context

/** The shop's tickets of the app (the application context that their storage runs in). */
class TicketManager(val context: Context)
