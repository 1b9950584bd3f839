/*
 * Mutable property reference that serves two settings properties through one class. referenceKind,
 * set by the constructor used, sends get and set either to the VrTravellerSettings traveller
 * amount or to the BfSettings _bfAndroidEnd string.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ConfigPropertyReference2 : MutablePropertyReference0Impl {
	// 0 refers to the traveller amount, 1 to the end value
	@JvmField
	val referenceKind: Int

	constructor(config: VrTravellerSettings) : super(
		config,
		VrTravellerSettings::class.java,
		"_vr_amount_travellers",
		"get_vr_amount_travellers()I",
		0
	) {
		referenceKind = 0
	}

	constructor(settings: BfSettings) : super(
		settings,
		BfSettings::class.java,
		"_bfAndroidEnd",
		"get_bfAndroidEnd()Ljava/lang/String;",
		0
	) {
		referenceKind = 1
	}

	override fun get(): Any? {
		return when (referenceKind) {
			0 -> VrTravellerSettings.readAmountTravellers(receiver as VrTravellerSettings)
			else -> BfSettings.readAndroidEnd(receiver as BfSettings)
		}
	}

	override fun set(value: Any?) {
		when (referenceKind) {
			// set needs a Number for kind 0, cut to Int by toInt, and a String otherwise; any
			// other type throws ClassCastException.
			0 -> VrTravellerSettings.writeAmountTravellers(receiver as VrTravellerSettings, (value as Number).toInt())
			else -> BfSettings.writeAndroidEnd(receiver as BfSettings, value as String)
		}
	}
}
