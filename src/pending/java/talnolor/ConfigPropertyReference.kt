/*
 * Mutable property reference that serves one of two holder properties, chosen by the constructor
 * used: a Boolean property on ConfigHolder3 or a String property on TimeConfigHolder. The get and
 * set methods branch on kind and pass the cast receiver to that holder's static read or write
 * helper.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ConfigPropertyReference : MutablePropertyReference0Impl {
    // Selects which holder property this reference wraps.
    val kind: Int

    constructor(holder: ConfigHolder3) : super(holder, ConfigHolder3::class.java, "_showConst", "get_showConst()Z", 0) {
        kind = 0
    }

    constructor(holder: TimeConfigHolder) : super(holder, TimeConfigHolder::class.java, "_tValTime", "get_tValTime()Ljava/lang/String;", 0) {
        kind = 1
    }

    override fun get(): Any? {
        // Only kind 0 takes the ConfigHolder3 branch; every other value falls through to
        // TimeConfigHolder.
        when (kind) {
            0 -> {
                return ConfigHolder3.readShowConst(receiver as ConfigHolder3)
            }
        }
        return TimeConfigHolder.readTValTime(receiver as TimeConfigHolder)
    }

    override fun set(value: Any?) {
        when (kind) {
            0 -> {
                // The cast accepts null as well as a Boolean.
                ConfigHolder3.writeShowConst(receiver as ConfigHolder3, value as Boolean?)
                return
            }
        }
        TimeConfigHolder.writeTValTime(receiver as TimeConfigHolder, value as String?)
    }
}
