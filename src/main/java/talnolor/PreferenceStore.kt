/*
 * Both instance getters return MainConfig.instance, so the outer store and Settings reach the same
 * configuration object. Their private constructors prevent either class from being instantiated.
 */
package talnolor

import de.talnolor.app.MainConfig

/** The settings as the journey planner's views read them: the app's main configuration. */
class PreferenceStore private constructor() {
    /** For which sections a height profile shows: walks and bike rides, walks only, or bike rides only. */
    enum class TravelProfile { ALWAYS, WALK, BIKE }

    /** The settings of the connection options (the vias' type): the main configuration. */
    class Settings private constructor() {
        companion object {
            @JvmStatic
            val instance: MainConfig
                get() = MainConfig.instance
        }
    }

    companion object {
        @JvmStatic
        val instance: MainConfig
            get() = MainConfig.instance
    }
}
