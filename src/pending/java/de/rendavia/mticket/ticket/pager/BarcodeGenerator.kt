package de.rendavia.mticket.ticket.pager

import android.graphics.Bitmap
import talnolor.BarcodeRenderer
import talnolor.CoDispatcher
import talnolor.PendingTask
import talnolor.SetupTicketSecurityProviderUseCase
import java.io.ByteArrayOutputStream
import java.util.Base64

/**
 * Turns entitlement data into a Base64 PNG barcode image.
 */
class BarcodeGenerator(
    val setupTicketSecurityProviderUseCase: SetupTicketSecurityProviderUseCase,
    val coDispatcher: CoDispatcher,
) {
    var pendingTask: PendingTask? = null

    suspend fun renderBarcodeBase64(entitlementData: ByteArray): String {
        // Empty input throws IllegalArgumentException before any rendering.
        require(entitlementData.size != 0) { "Barcode entitlementData is empty" }

        val renderer: BarcodeRenderer = BarcodeRenderer()

        val bitmap = renderer.render(coDispatcher, entitlementData)
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        return Base64.getEncoder().encodeToString(outputStream.toByteArray())
    }

    fun interface ResultCallback {
        fun onResult(result: String?)
    }
}
