/*
 * Holds a ticket's parsed purchase info and its barcode content. parse reads the purchase-info
 * JSON with a Gson that has adapters registered for header elements and animation frames. It
 * leaves the purchase info null when no JSON is given, keeps the barcode content as it is, and
 * lets malformed JSON throw Gson's JsonSyntaxException.
 */
package talnolor

import com.google.gson.GsonBuilder

/**
 * A ticket's template as the shop sent it (TicketTemplateRequest): its purchase info and the
 * content of its barcode.
 */
class TicketTemplate(private val purchaseInfo: PurchaseInfo?, private val aztecContent: String?) {
    fun getPurchaseInfo(): PurchaseInfo? = purchaseInfo

    fun getAztecContent(): String? = aztecContent

    companion object {
        /** The header's elements are read by their type (ComponentDeserializer). */
        private val gson = GsonBuilder()
            .registerTypeAdapter(HeaderElement::class.java, ComponentDeserializer())
            .registerTypeAdapter(AnimatedImageFrame::class.java, AnimatedImageFrameAdapter())
            .create()

        /** The template of the JSON purchase info (none before the template came). */
        @JvmStatic
        fun parse(purchaseInfo: String?, aztecContent: String?) =
            TicketTemplate(purchaseInfo?.let { gson.fromJson(it, PurchaseInfo::class.java) }, aztecContent)
    }
}
