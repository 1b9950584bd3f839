package de.rendavia.mticket.ticket.pager

import android.content.Context
import android.graphics.Bitmap
import de.rendavia.mobility.ticket.ui.common.EntitlementCodeBitmapGenerator
import kotlinx.coroutines.Job
import talnolor.BarcodeImage
import talnolor.CoDispatchers
import talnolor.Resource
import talnolor.Ticket
import talnolor.SetupTicketSecurityProviderUseCase
import java.io.ByteArrayOutputStream
import java.util.Base64

/**
 * Turns entitlement data into a Base64 PNG barcode image.
 */
class BarcodeGenerator(
    val setupTicketSecurityProviderUseCase: SetupTicketSecurityProviderUseCase,
    val coDispatcher: CoDispatchers,
) {
    var job: Job? = null

    suspend fun renderBarcodeBase64(entitlementData: ByteArray): String {
        // Empty input throws IllegalArgumentException before any rendering.
        require(entitlementData.size != 0) { "Barcode entitlementData is empty" }

        val renderer = EntitlementCodeBitmapGenerator()

        val bitmap = renderer.generateBitmap(coDispatcher, entitlementData)
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        return Base64.getEncoder().encodeToString(outputStream.toByteArray())
    }

    /**
     * Hands the ticket's barcode (a Base64 PNG) to the callback: for a ticket with ticket security
     * the copy-protected container of its content, signed anew every 10 seconds while the caller's
     * job runs (null when it fails and no barcode was shown yet), otherwise the content itself.
     * The content is the Base64 of the entitlement's bytes.
     */
    suspend fun createAztecCode(context: Context, meta: Ticket, content: String, callback: ResultCallback) {
        val entitlementData = Base64.getDecoder().decode(content)
        if (!meta.isTicketSecurityEnabled()) {
            callback.onResult(renderBarcodeBase64(entitlementData))
            return
        }
        val provider = setupTicketSecurityProviderUseCase.execute(
            java.time.Instant.ofEpochMilli(meta.getValidityBeginMillis()),
            java.time.Instant.ofEpochMilli(meta.getDisplayEndMillis()),
        )
        provider.getSecuredEntitlementData(setupTicketSecurityProviderUseCase.key, BarcodeImage.RawImage(entitlementData))
            .collect { resource ->
                when (resource) {
                    is Resource.Success -> callback.onResult(renderBarcodeBase64((resource.data as BarcodeImage.RawImage).bytes))
                    is Resource.Error -> if (resource.data == null) callback.onResult(null)
                    else -> {}
                }
            }
    }

    fun interface ResultCallback {
        fun onResult(result: String?)
    }
}
