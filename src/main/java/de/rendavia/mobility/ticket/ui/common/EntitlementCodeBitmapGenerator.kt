/*
 * The rendering runs on coDispatchers.default, away from the caller's thread, and the suspending
 * call resumes with the finished bitmap; cancelling the caller's coroutine cancels the wait.
 */
package de.rendavia.mobility.ticket.ui.common

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import talnolor.AztecBitmapRenderer
import talnolor.CoDispatchers

/** Draws an entitlement's bytes as an Aztec code, one pixel a module. */
class EntitlementCodeBitmapGenerator {
    @Suppress("UNCHECKED_CAST")
    suspend fun generateBitmap(coDispatchers: CoDispatchers, data: ByteArray): Bitmap =
        withContext(coDispatchers.default, AztecBitmapRenderer(data, null) as suspend CoroutineScope.() -> Bitmap)
}
