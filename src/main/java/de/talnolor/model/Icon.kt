package de.talnolor.model

import kotlinx.serialization.Serializable

/** An icon of the journey planner's data, by the name of its drawable; for a line, its signet's short name. */
@Serializable
data class Icon(val name: String, val shortName: String? = null) {
    /** The key of the icon's resources: its name. */
    val resourceKey: String get() = name
}
