package talnolor

import android.content.Context
import java.io.File

/** The shop's ticket files in the app's files. */
object TicketFileStorage {
    /** The week codes (encrypted with the shop's key, TicketCrypto). */
    @JvmStatic
    fun getWeekCodeFile(context: Context) = File(context.filesDir, "weekcodes")
}
