package de.talnolor.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A place of the journey planner, such as a station. Each field's type follows its uses; a field
 * typed Any holds a journey-planner model whose class is not built yet, so it has no JSON form
 * (Transient) until that class comes.
 */
@Serializable
class Location @JvmOverloads constructor(
    val name: String? = null,
    val type: LocationType? = null,
    @Transient val coordinates: Any? = null,
    val id: String? = null,
    val extId: String? = null,
    val distance: Int? = null,
    val description: String? = null,
    val isSelectable: Boolean = false,
    @Transient val icon: Any? = null,
    @Transient val products: Any? = null,
    val weight: Int? = null,
    @Transient val infoTexts: List<Any>? = null,
    val source: String? = null,
    val website: String? = null,
    @Transient val lines: List<Any>? = null,
    @Transient val messages: List<Any>? = null,
    val parent: Location? = null,
    val isHidden: Boolean = false,
    @Transient val tariff: Any? = null,
    @Transient val contact: Any? = null,
    val alias: String? = null,
    @Transient val details: Any? = null,
    @Transient val provider: Any? = null,
    val shortName: String? = null,
    val isCustom: Boolean = false,
    val isTemporary: Boolean = false,
    @Transient val tracks: List<Any>? = null,
    val children: List<Location>? = null,
    @Transient val extras: Any? = null,
    val note: String? = null,
) {
    /**
     * Not part of the constructor: a copy carries it over by hand.
     */
    @Transient
    var tag: Any? = null

    class Builder {
        @JvmField
        var name: String? = null

        fun build(): Location = Location(name)
    }
}
