/*
 * Serializable result holding common info, a journey list and a technical message list, with a
 * serializer written out by hand. deserialize records which of the three fields arrived as bits 1,
 * 2 and 4 of a mask, and the four-argument constructor uses that mask: a missing common becomes
 * null and a missing list becomes u64.a. writeSelf writes common only when it is non-null and each
 * list only when it differs from u64.a, unless output.y returns true for that index.
 */
package talnolor

@jje
class CheckInJourneySearchResult : HciObject {
	private var common: CommonInfo?
	private var jnyL: List<HciJourney>?
	private var techMsgL: List<String>?

	@Suppress("UNCHECKED_CAST")
	constructor(seenMask: Int, common: CommonInfo?, jnyL: List<*>?, techMsgL: List<*>?) : super(0) {
		// Worked example: a mask of 5 keeps common and techMsgL from the arguments but sets jnyL
		// to u64.a, whatever was passed.
		this.common = if (seenMask and 1 == 0) null else common
		val empty = u64.a
		if (seenMask and 2 == 0) {
			this.jnyL = empty
		} else {
			this.jnyL = jnyL as List<HciJourney>?
		}
		if (seenMask and 4 == 0) {
			this.techMsgL = empty
			return
		}
		this.techMsgL = techMsgL as List<String>?
	}

	@Suppress("UNCHECKED_CAST")
	constructor() : super() {
		val empty = u64.a
		common = null
		jnyL = empty
		techMsgL = jnyL as List<String>?
	}

	@sh3
	object Serializer : gl5<CheckInJourneySearchResult> {
		/**
		 * The field order here fixes the indices 0, 1 and 2 that deserialize and writeSelf use.
		 */
		override val descriptor: uie = zfc(
			"de.talnolor.hci.model.HCIServiceResult_CheckInJourneySearch",
			this,
			3
		).apply {
			m("common", true)
			m("jnyL", true)
			m("techMsgL", true)
		}

		override fun childSerializers(): Array<as8<*>> {
			val lazies = CheckInJourneySearchResult.childSerializers
			// Index 0 of childSerializers is null, so the serializer for common comes from fm0.c
			// over CommonInfo.Serializer, and the two lists use the lazy entries.
			return arrayOf(fm0.c(CommonInfo.Serializer), lazies[1]!!.value, lazies[2]!!.value)
		}

		override fun deserialize(decoder: b93): CheckInJourneySearchResult {
			val input = decoder.b(descriptor)
			val lazies = CheckInJourneySearchResult.childSerializers
			var common: CommonInfo? = null
			var jnyL: List<*>? = null
			var techMsgL: List<*>? = null
			var bitMask: Int
			// When input.X() holds, all three fields are read in order without the index loop and
			// counted as present (mask 7).
			if (input.X()) {
				common = input.Z(descriptor, 0, CommonInfo.Serializer, null)
				jnyL = input.j0(descriptor, 1, lazies[1]!!.value, null) as List<*>?
				techMsgL = input.j0(descriptor, 2, lazies[2]!!.value, null) as List<*>?
				bitMask = 7
			} else {
				bitMask = 0
				var reading = true
				while (reading) {
					// Each decoded index sets its bit; -1 ends the loop and any unknown index
					// throws qbh. A repeated index receives the earlier value as its previous
					// value.
					when (val index = input.s(descriptor)) {
						-1 -> reading = false
						0 -> {
							common = input.Z(descriptor, 0, CommonInfo.Serializer, common)
							bitMask = bitMask or 1
						}
						1 -> {
							jnyL = input.j0(descriptor, 1, lazies[1]!!.value, jnyL) as List<*>?
							bitMask = bitMask or 2
						}
						2 -> {
							techMsgL = input.j0(descriptor, 2, lazies[2]!!.value, techMsgL) as List<*>?
							bitMask = bitMask or 4
						}
						else -> throw qbh(index)
					}
				}
			}
			input.c(descriptor)
			return CheckInJourneySearchResult(bitMask, common, jnyL, techMsgL)
		}

		override fun serialize(encoder: m74, value: CheckInJourneySearchResult) {
			val output = encoder.b(descriptor)
			writeSelf(value, output, descriptor)
			output.c(descriptor)
		}
	}

	companion object {
		@JvmField
		val childSerializers: Array<Lazy<as8<Any>>?> = arrayOf(
			null,
			a19.b(j59.PUBLICATION, JourneyListSerializerProvider(1)),
			a19.b(j59.PUBLICATION, TechMessageListSerializerProvider(1))
		)

		@JvmStatic
		fun writeSelf(self: CheckInJourneySearchResult, output: rm1, serialDesc: uie) {
			// A non-null common is always written; a null common is written only if y returns true
			// for index 0.
			if (output.y(serialDesc, 0) || self.common != null) {
				output.q(serialDesc, 0, CommonInfo.Serializer, self.common)
			}
			val encodeJourneys = output.y(serialDesc, 1)
			val empty = u64.a
			val lazies = childSerializers
			// The lists are compared with != (equals), so any list equal to u64.a is left out
			// unless y returns true for that index.
			if (encodeJourneys || self.jnyL != empty) {
				output.z(serialDesc, 1, lazies[1]!!.value, self.jnyL)
			}
			if (output.y(serialDesc, 2) || self.techMsgL != empty) {
				output.z(serialDesc, 2, lazies[2]!!.value, self.techMsgL)
			}
		}

		fun serializer(): as8<CheckInJourneySearchResult> = Serializer
	}
}
