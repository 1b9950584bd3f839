/*
 * Holds the server's self-description as plain immutable values. The result pairs the app data
 * with the configuration, and the data nests product filters, grouping sets, notices, RSS channels
 * and overview feature groups.
 */
package de.talnolor.data

import de.talnolor.model.Icon
import de.talnolor.model.ResultFilterConfiguration
import de.talnolor.model.ServerConfiguration
import de.talnolor.data.rss.RssChannel

/** What the journey planner's server says about itself: its data for the app and its configuration. */
class ServerInfoResult(val data: ServerInfoData, val configuration: ServerConfiguration)

/**
 * The lists and maps are kept as given, and requestInfo may map a key to null.
 */
class ServerInfoData(
    val travelClasses: List<ProductFilter>,
    val requestInfo: Map<String, String?>,
    val resultFilters: ResultFilterConfiguration?,
    val groupingConfiguration: GroupingConfiguration,
    val notices: NoticeConfiguration?,
    val rssChannels: List<RssChannel>,
    val overviewFeatures: List<OverviewFeatureGroup>,
)

/** How the result list is grouped: one set of rules for each sorting. */
class GroupingConfiguration(val sets: List<GroupingSet>)

/**
 * The sorting name may be null, and the rules keep their given order.
 */
class GroupingSet(val sorting: String?, val rules: List<GroupingRule>)

class GroupingRule(
    val position: Int,
    val separator: talnolor.SeparatorStyle,
    val elementGrouping: talnolor.ElementGrouping,
    val arrDepGrouping: talnolor.ArrDepGrouping,
    val icon: Icon?,
)

/** Notices that the app shows where a connection has one of the group's attributes. */
class NoticeConfiguration(val groups: List<NoticeGroup>)

class NoticeGroup(
    val attention: List<String>,
    val hints: List<String>,
    val attributes: List<String>,
    val extensions: Map<String, String?>,
)

class OverviewFeatureGroup(val name: String?, val type: String?, val features: List<OverviewFeature>)

/**
 * Only title, descriptions and startTimestamp are required; the other texts and the icon may be
 * null.
 */
class OverviewFeature(
    val title: String,
    val originalTitle: String?,
    val descriptions: List<String>,
    val fromContent: String?,
    val content: String?,
    val startTimestamp: Int,
    val additionalTitle: String?,
    val mainTitle: String?,
    val icon: Icon?,
)
