/*
 * Turns a connection's TariffDataModel into the two shapes that the screens use.
 * createTariffResult flattens every fare of every tariff into definitions and collects the info
 * box groups, with those built for TIBG data first. createTariffList keeps one group per tariff
 * description. Both return null when tariffData is null, and both reach the overview screen
 * through an ExternalLink made by createOverviewLink.
 */
package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.model.Connection
import de.talnolor.model.TariffDataModel
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.SimpleButtonUsage
import de.talnolor.tariff.TariffDefinition
import de.talnolor.tariff.TariffFare
import de.talnolor.tariff.TariffGroup
import de.talnolor.tariff.TariffGroupEntry
import de.talnolor.tariff.TariffInfoBox
import de.talnolor.tariff.TariffInfoBoxEntry
import de.talnolor.tariff.TariffInfoBoxGroup
import de.talnolor.tariff.TariffList
import de.talnolor.tariff.TariffResult

/**
 * Builds what the connection details show of a connection's tariffs: the overview (each fare of
 * the fare sets, with the link to all tariffs) and the tariff list (a group for each fare set).
 */
object TariffFactory {
    /** The link that opens all tariffs of the connection: the tariff overview screen. */
    @JvmStatic
    fun createOverviewLink(context: Context, connection: Connection?): ExternalLink =
        ExternalLink(context.getString(R.string.haf_tariff_show_all), null, TariffContentType.APP_CONTEXT, "TariffOverviewScreen")
            .apply { setConnection(connection) }

    /** The overview; null without tariffs. The link of the tariff bar only when withLink. */
    @JvmStatic
    fun createTariffResult(context: Context, tariffData: TariffDataModel?, withLink: Boolean, connection: Connection?): TariffResult? {
        // No tariffs means no result; TariffDetailsViewModel then uses an empty group list.
        tariffData ?: return null
        // One definition per fare: a description with two tariffs of 2 and 1 fares yields 3
        // definitions, each titled by haf_tariff_fare from the tariff name and the fare name.
        val definitions = tariffData.tariffDescriptionList.flatMap { description ->
            description.tariffList.flatMap { tariff ->
                tariff.listOfFare.map { fare ->
                    TariffDefinition(context.getString(R.string.haf_tariff_fare, tariff.name, fare.name), tariff.description,
                        listOfNotNull(fare.description), null, SimpleButtonUsage(false, null))
                }
            }
        }
        // The groups built from the tariff descriptions come first, and only for TIBG data,
        // followed by the data's own info box groups; every box gets a link that opens its own
        // details.
        val groups = (if (tariffData.isTIBG) createInfoBoxGroups(tariffData, connection) else emptyList()) +
            tariffData.infoBoxGroups.map { group -> TariffInfoBoxGroup(group.caption, group.tariffInfoBoxL.map(::infoBoxEntry), group.msgL) }
        // The overview link is built only when withLink; otherwise the result has none.
        return TariffResult(definitions, if (withLink) createOverviewLink(context, connection) else null, groups)
    }

    /** The tariff list: a group for each fare set, an entry for each fare of its tariffs; null without tariffs. */
    @JvmStatic
    fun createTariffList(context: Context, tariffData: TariffDataModel?, connection: Connection?): TariffList? {
        // Null tariffData gives null, which TariffDetailsViewModel's tariffList then holds.
        tariffData ?: return null
        // All fares of a description's tariffs are flattened into one group; each entry carries
        // its tariff's messages, so a tariff with two fares repeats them in two entries.
        val groups = tariffData.tariffDescriptionList.map { description ->
            TariffGroup(description.title, description.tariffList.flatMap { tariff ->
                tariff.listOfFare.map { fare ->
                    TariffGroupEntry(TariffFare(tariff.name, fare.description, null, null, fare.name, fare.description), null, null, tariff.messages)
                }
            }, description.messages)
        }
        // One link object serves both overview link parameters.
        val overview = createOverviewLink(context, connection)
        // Both flags are true only when there is at least one group.
        return TariffList(groups, groups.isNotEmpty(), groups.isNotEmpty(), null, overview, overview, null, tariffData.header)
    }

    /** The info boxes of tariff info box group (TIBG) tariffs: a group for each fare set, a box for each fare. */
    private fun createInfoBoxGroups(tariffData: TariffDataModel, connection: Connection?): List<TariffInfoBoxGroup> =
        tariffData.tariffDescriptionList.map { description ->
            TariffInfoBoxGroup(description.title, description.tariffList.flatMap { tariff ->
                tariff.listOfFare.map { fare ->
                    infoBoxEntry(TariffInfoBox(tariff.name, fare.description, null, fare.name, connection?.departure?.location?.name,
                        connection?.arrival?.location?.name, fare.name, fare.description, messages = tariff.messages))
                }
            }, description.messages)
        }

    /** An info box whose button opens its tariff details. */
    private fun infoBoxEntry(box: TariffInfoBox) =
        TariffInfoBoxEntry(box, ExternalLink(null, null, TariffContentType.APP_CONTEXT, "TariffOverviewScreen").apply { setTariffInfoBox(box) })
}
