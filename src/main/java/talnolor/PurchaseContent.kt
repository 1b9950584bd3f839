/*
 * Every field has a default, so content that lacks any part still yields a complete value: an
 * empty header, no images, no pages, no background and template identifier 0.
 */
package talnolor

/**
 * What a ticket's template shows: its header (layouts by the ticket's state), the images that the
 * header names (Base64 by key), the pager's background image (Base64), the template's identifier
 * and the pages (HTML) after the barcode.
 */
data class PurchaseContent(
    val header: HeaderTwoDto = HeaderTwoDto(HeaderItem(), null, null, null, null),
    val images: HashMap<String, String> = HashMap(),
    val backgroundImage: String? = null,
    val template: Template = Template(),
    val pages: List<String> = emptyList(),
) {
    data class Template(val identifier: Int = 0)
}
