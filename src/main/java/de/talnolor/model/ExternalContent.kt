package de.talnolor.model

import talnolor.TariffContentType

/** A content of a tariff link: its data (Base64) and kind. */
class ExternalContentEntry(val data: String?, val type: TariffContentType)

/**
 * The external content of a tariff: its title, subtitle and provider, the primary content and the
 * alternatives to try when it cannot be used.
 */
class ExternalContent(
    val title: String?,
    val subtitle: String?,
    val provider: String?,
    val primaryContent: ExternalContentEntry?,
    val contents: MutableList<ExternalContentEntry>,
) {
    companion object {
        /** The content with other alternatives. */
        @JvmStatic
        fun withContents(content: ExternalContent, contents: MutableList<ExternalContentEntry>): ExternalContent =
            ExternalContent(content.title, content.subtitle, content.provider, content.primaryContent, contents)
    }
}
