/*
 * Exposes the _cfgHash property of one CfgHashStore as a mutable property reference, sending get
 * and set through CfgHashStore's static read and write helpers.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CfgHashReference(store: CfgHashStore) :
    MutablePropertyReference0Impl(
        store,
        CfgHashStore::class.java,
        "_cfgHash",
        "get_cfgHash()Ljava/lang/String;",
        0
    ) {
    override fun get(): Any? = CfgHashStore.readCfgHash(receiver as CfgHashStore)

    override fun set(value: Any?) {
        // A value that is not a String throws ClassCastException here.
        CfgHashStore.writeCfgHash(receiver as CfgHashStore, value as String)
    }
}
