/*
 * An immutable favorite record in which the id, name and product identifier are required and the
 * other five fields may be null.
 */
package de.rendavia.mticket.buyticket.favorite

data class BaseFavoriteEntity(
    val id: Int,
    val favoriteName: String,
    val productIdentifier: String,
    val productRef: String?,
    val productPath: String?,
    val favoriteFieldSummary: String?,
    val nextActionType: String?,
    val nextAction: String?
) {
}
