/*
 * Sends a server-info request and maps the response into a server-info result: travel-class
 * product filters, request properties, result filters, grouping rules, notice groups, news feed
 * channels, overview feature groups and connection group tabs. Shared entries such as products,
 * texts, features and locations are looked up by index in the response's common block through
 * resolveIndex or elementAtIndex. Null results from these lookups are either dropped or left as
 * null fields. The parsed sections are bundled into ServerInfoData, next to a ServerConfiguration
 * that carries the trip search filter and the connection groups.
 */
package talnolor

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.data.rss.RssChannel
import de.talnolor.model.ConnectionGroupConfiguration
import de.talnolor.model.ConnectionGroupConfigurations
import de.talnolor.model.RequestConfiguration
import de.talnolor.model.SelectionGroupConfiguration
import java.util.LinkedList

/**
 * Requests the server info and converts the response into a [de.talnolor.data.ServerInfoResult].
 */
class ConnectionResultParser(requestHandler: RequestHandler) : ResponseParser(requestHandler) {
	/**
	 * Requests the server info with the given parameters and parses the result.
	 *
	 * @param params request parameters
	 * @return the parsed server info, or null if the response holds no server info result
	 */
	suspend fun parseConnectionResponse(params: RequestParams): de.talnolor.data.ServerInfoResult? {
		// Builds the server-info request from the caller's parameters, copying them field by
		// field.
		val localParams = HciServiceRequestServerInfo(
			encoders = params.encoders,
			aid = params.aid,
			baseUrl = params.baseUrl,
			authData = params.authData,
			language = params.language,
			extNeck = params.extNeck,
			requestName = params.requestName,
			locale = params.locale,
		)

		val result = executeRequest(localParams, ServiceMethod.SERVER_INFO)
		// A result of any other type ends parsing with null, so callers must handle a missing
		// server info.
		val serverInfoResponse = result.result as? HciServiceResult ?: return null
		val serverInfo = serverInfoResponse.common

		// Only filters whose position appears in cFltrRefL become travel classes. For example,
		// with cFltrRefL [0, 2] and three filters, the first and third are kept. Options without a
		// name are dropped, and a missing common block gives an empty list.
		val travelClasses = serverInfo?.let { common ->
			common.filters?.filterIndexed { index, _ -> serverInfoResponse.cFltrRefL.contains(index) }?.map {
				ProductFilter(
					it.name,
					it.options.mapNotNull { filterOption ->
						filterOption.name?.let { name ->
							ProductFilterOption(
								name,
								filterOption.productInfo?.title ?: "",
								resolveIndex(common.products, filterOption.productInfo?.productIndex)?.let { filterProduct ->
									IconConverter.toIcon(filterProduct, null, common)
								},
								filterOption.initialApplied,
								filterOption.productInfo?.numberOfParts,
								filterOption.productInfo?.numberOfCoaches,
							)
						}
					},
				)
			}
		} ?: emptyList()

		// Turns the property list into a map; if a key repeats, the later pair wins.
		val requestInfo = mapOf(*serverInfoResponse.propL.map { it.key to it.value }.toTypedArray())

		// An empty filter action list yields null instead of an empty configuration.
		val resultFilters = if (serverInfoResponse.cFilterActionL.isNotEmpty()) {
			de.talnolor.model.ResultFilterConfiguration(serverInfoResponse.cFilterActionL.map {
				ResultFilterItem(
					it.name,
					it.value,
					resolveIndex(serverInfo?.products, it.productIndex)?.name,
				)
			})
		} else {
			null
		}

		// A missing group list still produces a configuration, just with no sets. Each separator,
		// element grouping and arrival/departure grouping code maps one to one onto its display
		// enum, and these when expressions need a new branch whenever a code is added.
		val groupingConfiguration = serverInfoResponse.groupL?.grpL.orEmpty().let { listGroupConfiguration ->
			de.talnolor.data.GroupingConfiguration(listGroupConfiguration.map { groupConfig ->
				de.talnolor.data.GroupingSet(
					groupConfig.sorting,
					groupConfig.definitions.map { groupDefinition ->
						de.talnolor.data.GroupingRule(
							groupDefinition.position,
							when (groupDefinition.separator) {
								SeparatorType.H -> SeparatorStyle.HIDDEN
								SeparatorType.D -> SeparatorStyle.DOT
								SeparatorType.S -> SeparatorStyle.SMALL
								SeparatorType.N -> SeparatorStyle.NORMAL
								SeparatorType.L -> SeparatorStyle.LARGE
							},
							when (groupDefinition.elementGrouping) {
								ElementGroupingType.NONE -> ElementGrouping.NONE
								ElementGroupingType.PROD -> ElementGrouping.PROD
							},
							when (groupDefinition.arrDepGrouping) {
								ArrDepGroupingType.ALL -> ArrDepGrouping.ALL
								ArrDepGroupingType.KEY -> ArrDepGrouping.KEY
								ArrDepGroupingType.OFF -> ArrDepGrouping.OFF
							},
							resolveIndex(serverInfo?.products, groupDefinition.iconProductIndex)?.let { product ->
								IconConverter.toIcon(product, null, null)
							},
						)
					})
			})
		}

		// Notices need both the common block, for resolving references, and at least one event
		// group; otherwise the result is null.
		val notices = if (serverInfo != null && serverInfoResponse.eventGroupL.isNotEmpty()) {
			val noticeGroups = LinkedList<de.talnolor.data.NoticeGroup>()
			for (notice in serverInfoResponse.eventGroupL) {
				// References that toNsNotice cannot resolve are dropped. Both lists are built even
				// for groups that are skipped below.
				val attention = notice.attention.mapNotNull { noticeRef -> toNsNotice(noticeRef, serverInfo) }
				val hint = notice.hints.mapNotNull { noticeRef -> toNsNotice(noticeRef, serverInfo) }
				// Groups without attributes are skipped
				if (notice.attributes.isNotEmpty()) {
					noticeGroups.add(
						de.talnolor.data.NoticeGroup(
							attention,
							hint,
							notice.attributes,
							notice.extensions.associate { data -> data.key to data.value },
						)
					)
				}
			}
			// If every group lacked attributes, null is returned rather than an empty
			// configuration.
			if (noticeGroups.isNotEmpty()) de.talnolor.data.NoticeConfiguration(noticeGroups) else null
		} else {
			null
		}

		// Each feed item becomes a channel numbered from 1 by its list position. Sender and mail
		// texts come from the text table and fall back to empty strings.
		val rssInfo = serverInfoResponse.newsFeed?.let { rssInfoNotice ->
			rssInfoNotice.items.mapIndexed { index, item ->
				RssChannel(
					item.subject ?: "",
					item.description ?: "",
					resolveIndex(serverInfo?.texts, item.senderTextIndex)?.text.orEmpty(),
					null,
					item.enabled,
					item.pushEnabled,
					null,
					0L,
					index + 1,
					de.talnolor.data.rss.RssMail(null, null, resolveIndex(serverInfo?.texts, item.mailTextIndex)?.text.orEmpty()),
				)
			}
		} ?: emptyList()

		// Feature indices with no matching feature, or a missing feature table, are skipped. A
		// start timestamp that is null or not a plain integer becomes -1.
		val overviewFeatures = serverInfoResponse.netMapGrpL.map {
			de.talnolor.data.OverviewFeatureGroup(
				it.name, it.type,
				it.featureIndices
					.mapNotNull { featureIndex -> serverInfo?.features?.let { features -> elementAtIndex(features, featureIndex) } }
					.map { feature ->
						de.talnolor.data.OverviewFeature(
							feature.title ?: "",
							normalizeText(feature.originalLanguageTitle?.localized?.text),
							feature.descriptions.takeIf { descriptions -> descriptions.isNotEmpty() } ?: emptyList(),
							feature.fromContent,
							feature.content,
							feature.startTimestamp?.toIntOrNull() ?: -1,
							normalizeText(feature.additionalLanguageTitle?.localized?.text),
							normalizeText(feature.mainLanguageTitle?.localized?.text),
							feature.icon?.let(::parseIcon),
						)
					},
			)
		}

		val ext = de.talnolor.data.ServerInfoData(
			travelClasses, requestInfo,
			resultFilters, groupingConfiguration,
			notices, rssInfo, overviewFeatures,
		)

		// Here the common block and its filter list are required; a null in either throws
		// NullPointerException.
		val common = serverInfoResponse.common!!
		val requestFilterParser = RequestFilterParser(common)
		// The trip search filter is found by name. When it is absent, indexOfFirst returns -1 and
		// requestFilter stays null.
		val tripSearchOptionsIndex = common.filters!!.indexOfFirst { it.name == "TRIP_SEARCH_OPTIONS" }
		val requestFilter = tripSearchOptionsIndex.takeIf { it >= 0 }?.let { requestFilterParser.parse(it, emptySet()) }

		val groupConfig = serverInfoResponse.conGrpSettings
		val configurationGroups: ConnectionGroupConfigurations? =
			if (groupConfig != null && groupConfig.groups.isNotEmpty()) {
				val allProducts = serverInfo?.products.orEmpty()
				val availableTabsMap = linkedMapOf<String, RequestConfiguration>()
				// Creating the tabs fills availableTabsMap
				val availableTabs = groupConfig.groups.map {
					ConnectionGroupFactory.createConnectionGroup(it, serverInfo?.locations.orEmpty(), availableTabsMap, serverInfo)
				}
				// Request configurations are read from the map only after every group has been
				// created, in insertion order because it is a linked map. Reading them before the
				// map call would give an empty or partial list.
				ConnectionGroupConfigurations(
					availableTabsMap.values.toList(),
					availableTabs,
					groupConfig.selections.map {
						// A missing minimum value defaults to 0.
						SelectionGroupConfiguration(
							it.name,
							resolveIndex(allProducts, it.productIndex)?.name,
							it.minValue ?: 0,
						)
					},
				)
			} else {
				null
			}

		// The server configuration's last three slots are filled with empty collections.
		return de.talnolor.data.ServerInfoResult(
			ext,
			de.talnolor.model.ServerConfiguration(requestFilter, configurationGroups, ArrayList(0), emptyList(), emptyMap()),
		)
	}
}
