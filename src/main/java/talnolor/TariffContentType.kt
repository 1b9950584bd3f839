/*
 * Lists the kinds of tariff link content, from URLs opened in various places to tariff libraries,
 * EOS data and POST requests.
 */
package talnolor

/**
 * What a tariff link's content is and how it opens. ExternalLinkUtils dispatches on the ordinal:
 * the constants keep their places. RESERVED14 and RESERVED17 are kinds that this version opens
 * nowhere.
 */
enum class TariffContentType {
    UNDEFINED,
    URL_EXTERNAL,
    URL_INTER_APP,
    URL_INTERNAL,
    URL_INTERNAL_EMBEDDED,
    URL_INTERNAL_OVERLAY,
    URL_UNIVERSAL,
    TARIFF_XBOOK,
    APP_CONTEXT,
    TARIFF_LIBRARY,
    /**
     * TARIFF_EOS has ordinal 10 and EOS_PRODUCT_DATA 13, so TARIFF_LIBRARY at 9 is outside
     * isLibraryType's range.
     */
    TARIFF_EOS,
    EOS_SERIAL_DATA,
    EOS_RELATION_DATA,
    EOS_PRODUCT_DATA,
    RESERVED14,
    TARIFF_WEBVIEW,
    TARIFF_BYTEMARK,
    RESERVED17,
    POST_REQUEST;

    /** Whether a ticket library shows the content: EOS tickets and their serial, relation and product data. */
    fun isLibraryType(): Boolean = ordinal in TARIFF_EOS.ordinal..EOS_PRODUCT_DATA.ordinal
}

/** The request of the connection whose tariffs a link opens. */
typealias TariffRequestParams = ConnectionRequestParams
