/*
 * A small Kotlin builder. group adds a MoreScreenGroupBuilder and runs its block on it; inside
 * that block, entry records one item. Groups and entries keep the order in which they are
 * declared.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.MoreScreenAction

/** Collects the groups of the "More" screen, in the order they are declared. */
class MoreScreenBuilder {
    val groups = mutableListOf<MoreScreenGroupBuilder>()

    fun group(title: Int, entries: MoreScreenGroupBuilder.() -> Unit) {
        groups += MoreScreenGroupBuilder(title).apply(entries)
    }
}

class MoreScreenGroupBuilder(val title: Int) {
    val entries = mutableListOf<MoreScreenItemBuilder>()

    /**
     * With the defaults of 0, title, description and icon are left unset.
     */
    fun entry(action: MoreScreenAction, title: Int = 0, description: Int = 0, icon: Int = 0, appId: String? = null) {
        entries += MoreScreenItemBuilder(action, title, description, icon, appId)
    }
}

/** A title or icon of 0 means the action's own is shown. */
class MoreScreenItemBuilder(val action: MoreScreenAction?, val title: Int, val description: Int, val icon: Int, val appId: String?)
