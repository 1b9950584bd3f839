/*
 * Describes the "More" screen as titled groups of items; an item's action or app id may be null.
 */
package de.talnolor.data.more

import de.talnolor.app.menu.navigationactions.MoreScreenAction

data class MoreScreenGroup(val title: Int, val items: List<MoreScreenItem>)

data class MoreScreenItem(
    val action: MoreScreenAction?,
    val title: Int,
    val description: Int,
    val icon: Int,
    val appId: String?,
    val counter: Int,
    val highlighted: Boolean,
)
