/*
 * Holds the plain data behind the tariff views: a connection's tariff result, fare sets with their
 * fares and links, info boxes and their groups, and the ticket handed to a shop. Each serializable
 * class gives every field a default, so JSON that leaves a field out still decodes to null or an
 * empty list. Their links go through ExternalLinkJson. Fare sets, their entries, info boxes and
 * info box groups share the TariffEntry type through their messages lists.
 */
package de.talnolor.tariff

import de.talnolor.model.Message
import kotlinx.serialization.Serializable
import talnolor.TariffEntry

/**
 * The tariff overview of a connection: the fares that the details list (first the cheapest of
 * each fare set), the link of its tariff bar, and its tariff info box groups.
 */
class TariffResult(
    val tariffs: List<TariffDefinition>,
    private val externalLink: ExternalLink?,
    val infoBoxGroups: List<TariffInfoBoxGroup> = emptyList(),
) {
    fun getExternalLink(): ExternalLink? = externalLink
}

/** A fare as the tariff details show it: its name, price, ticket and the note (the kind of ticket, e.g. single). */
@Serializable
class TariffFare(
    val name: String? = null,
    val price: String? = null,
    val currency: String? = null,
    val note: String? = null,
    val ticketName: String? = null,
    val ticketPrice: String? = null,
    val ticketCurrency: String? = null,
)

/** A fare of a fare set with the link that buys it and the link that tells more about it. */
@Serializable
class TariffGroupEntry(
    val fare: TariffFare? = null,
    @Serializable(with = ExternalLinkJson::class) val link: ExternalLink? = null,
    @Serializable(with = ExternalLinkJson::class) val infoLink: ExternalLink? = null,
    override val messages: List<Message> = emptyList(),
) : TariffEntry

/** A fare set of a tariff list: its name, its fares and its messages. */
@Serializable
class TariffGroup(
    val name: String? = null,
    val definitions: List<TariffGroupEntry> = emptyList(),
    override val messages: List<Message> = emptyList(),
) : TariffEntry

/** A tariff info box: a fare between two places, its ticket and price, with its messages. */
@Serializable
class TariffInfoBox(
    val name: String? = null,
    val price: String? = null,
    val currency: String? = null,
    val note: String? = null,
    val originName: String? = null,
    val destinationName: String? = null,
    val ticketName: String? = null,
    val ticketPrice: String? = null,
    val ticketCurrency: String? = null,
    override val messages: List<Message> = emptyList(),
) : TariffEntry {
    /**
     * title, price and description return name, price and note as they stand, null included; only
     * subtitle derives its value.
     */
    fun title(): String? = name
    /**
     * Joins only the places that are set: origin A and destination B give "A – B", and origin A
     * alone gives "A". With neither set the join is an empty string, which ifEmpty turns into
     * null, so callers get no subtitle.
     */
    fun subtitle(): String? = listOfNotNull(originName, destinationName).joinToString(" – ").ifEmpty { null }
    fun price(): String? = price
    fun description(): String? = note

    /** The app's tickets of this tariff: an info box of a search holds none. */
    fun ticketGroups(): Collection<de.talnolor.model.TicketGroup?>? = null
}

/** An info box with the link of its button, as an info box view shows it. */
class TariffBoxInfo(private val box: TariffInfoBox, private val link: ExternalLink?) {
    fun tariffBox(): TariffInfoBox = box
    fun externalLink(): ExternalLink? = link
}

/** An info box of a group with the link that buys its ticket. */
class TariffInfoBoxEntry(val infoBox: TariffInfoBox, val link: ExternalLink?)

/** A group of tariff info boxes with its title and messages. */
class TariffInfoBoxGroup(
    val title: String?,
    val entries: List<TariffInfoBoxEntry>,
    override val messages: List<Message> = emptyList(),
) : TariffEntry

/** A ticket that a library or shop sells: the tariff's product data and the connection's reconstruction key. */
@Serializable
class TariffTicketDefinition(
    val tariffProductData: talnolor.TariffProductDataModel? = null,
    val reconstructionKey: String? = null,
)
