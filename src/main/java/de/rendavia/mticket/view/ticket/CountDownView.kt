/*
 * Shows the time between now and targetTime as hh:mm:ss, redrawn by a Runnable that reposts itself
 * to fire on each whole second. setRunning starts or stops that loop. update skips all work while
 * the clock second equals lastUpdate. Detaching from the window drops any pending tick.
 */
package de.rendavia.mticket.view.ticket

import android.content.Context
import talnolor.Border
import talnolor.HeaderElement
import java.util.Locale
import kotlin.math.abs

/**
 * A header's running time: the hours, minutes and seconds between now and [targetTime] (the time
 * left until it, or since it once passed), shown anew each second while running.
 */
class CountDownView(context: Context, val element: HeaderElement, border: Border) : BorderedTextView(context, border) {
    var targetTime: Long = 0L
    /** The second last shown, -1 before the first. */
    var lastUpdate: Long = -1L
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            update()
            // The delay lines up the next run with the next whole second: at 12345 ms it is 1000 -
            // 345 = 655 ms.
            if (running) postDelayed(this, 1000L - System.currentTimeMillis() % 1000L)
        }
    }

    fun setRunning(running: Boolean) {
        this.running = running
        // Removing first means a second call with true cannot queue a second loop alongside the
        // first.
        removeCallbacks(tick)
        if (running) tick.run()
    }

    private fun update() {
        val now = System.currentTimeMillis() / 1000L
        if (now == lastUpdate) return
        lastUpdate = now
        // Example: targetTime 90000 ms at now = 30 s gives |90 - 30| = 60 s, shown as 00:01:00.
        // Past the target, the difference simply grows again.
        val seconds = abs(targetTime / 1000L - now)
        text = String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
