/*
 * A mutable property reference to one of two fields, chosen by the constructor: PriceHolder's
 * _bestPrice when kind is 0, or FieldHolder's _bfIOSEnd when kind is 1. Reads and writes cast the
 * receiver to the holder type of that kind.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class PriceFieldReference : MutablePropertyReference0Impl {

    private val kind: Int

    constructor(holder: PriceHolder) : super(
        holder,
        PriceHolder::class.java,
        "_bestPrice",
        "get_bestPrice()Lde/talnolor/hci/model/HCITariffPrice;",
        0
    ) {
        kind = 0
    }

    constructor(holder: FieldHolder) : super(
        holder,
        FieldHolder::class.java,
        "_bfIOSEnd",
        "get_bfIOSEnd()Ljava/lang/String;",
        0
    ) {
        kind = 1
    }

    override fun get(): Any? = when (kind) {
        0 -> (receiver as PriceHolder)._bestPrice
        else -> (receiver as FieldHolder)._bfIOSEnd
    }

    /**
     * A value that is not of the field's type fails the cast and throws.
     */
    override fun set(value: Any?) {
        when (kind) {
            0 -> (receiver as PriceHolder)._bestPrice = value as HCITariffPrice
            else -> (receiver as FieldHolder)._bfIOSEnd = value as String
        }
    }
}
