package de.rendavia.mticket.model.product

import com.google.gson.annotations.SerializedName

/**
 * A row of the shop's product table; objects (identifier, blocks, next action, process change
 * relation) as their JSON.
 */
data class BaseProductEntity(
    @SerializedName("product_identifier") val productIdentifier: String,
    @SerializedName("ticket_name") val ticketName: String? = null,
    @SerializedName("ticket_matching_name") val ticketMatchingName: String? = null,
    @SerializedName("ticket_description") val ticketDescription: String? = null,
    @SerializedName("ticket_description_html") val ticketDescriptionHtml: String? = null,
    @SerializedName("sale_date_from") val saleDateFrom: Long? = null,
    @SerializedName("sale_date_to") val saleDateTo: Long? = null,
    @SerializedName("anonymous") val anonymous: Boolean? = null,
    @SerializedName("is_unsaleable") val unsaleable: Boolean? = null,
    @SerializedName("instantly_validity_hint") val instantValidityHint: String? = null,
    @SerializedName("divergent_price_hint") val divergentPriceHint: String? = null,
    @SerializedName("purchasable_via_timetable") val purchasableViaTimetable: Boolean? = null,
    @SerializedName("external_id") val externalId: String? = null,
    @SerializedName("storable_as_favorite") val storableAsFavorite: Boolean? = null,
    @SerializedName("process_change_relation") val processChangeRelation: String? = null,
    @SerializedName("needs_authentication") val needsAuthentication: Boolean? = null,
    @SerializedName("semester_type") val semesterType: Int? = null,
    @SerializedName("starting_price") val startingPrice: String? = null,
    val currency: String? = null,
    val blocks: String? = null,
    @SerializedName("next_action") val nextAction: String? = null,
    @SerializedName("ticket_security_enabled") val ticketSecurityEnabled: Boolean? = null,
    @SerializedName("ticket_security_fallback") val ticketSecurityFallback: Boolean? = null,
)
