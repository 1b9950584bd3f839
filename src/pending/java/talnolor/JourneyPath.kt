/*
 * Holds eleven lists of path data and an optional PolylineGroup, with a hand-written serializer
 * that handles them as elements 0 to 10 of the descriptor built in Serializer. deserialize
 * collects each element it meets and records it as bit 1 shl index in seen1. It then hands
 * everything to the seen1 constructor, which puts an empty list or null in place of every unseen
 * field. write, called from serialize, emits a field when output.y returns true for its index or
 * the value differs from that default. write, childSerializers and deserialize all take their
 * per-index list serializers from elementSerializers.
 */
package talnolor

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@jje
class JourneyPath private constructor(
    dirGeo: List<Int>,
    fLocX: List<Int>,
    mSec: List<Int>,
    polyG: PolylineGroup?,
    proc: List<Int>,
    procAbs: List<Int>,
    state: List<JourneyPathState>,
    stcOutputX: List<Int>,
    _structGraphEdgeProc: List<Int>,
    _structGraphEdgeX: List<Int>,
    tLocX: List<Int>,
) {
    /**
     * Only dirGeo, mSec and polyG can be read from outside; the other lists are private and leave
     * the object only through serialization.
     */
    var dirGeo: List<Int> = dirGeo
        private set

    private var fLocX: List<Int> = fLocX

    var mSec: List<Int> = mSec
        private set

    var polyG: PolylineGroup? = polyG
        private set

    private var proc: List<Int> = proc

    private var procAbs: List<Int> = procAbs

    private var state: List<JourneyPathState> = state

    private var stcOutputX: List<Int> = stcOutputX

    private var _structGraphEdgeProc: List<Int> = _structGraphEdgeProc

    private var _structGraphEdgeX: List<Int> = _structGraphEdgeX

    private var tLocX: List<Int> = tLocX

    /**
     * Reads go through FeatureProperties.delegate, which is given the private backing list, an
     * empty-list fallback and four key strings. write and the constructors use the backing field
     * _structGraphEdgeProc directly.
     */
    val structGraphEdgeProc: List<Int> by FeatureProperties.delegate(
        this::_structGraphEdgeProc,
        emptyList<Int>(),
        "SMARTVMS.1",
        "SMARTVMS.2",
        "SMARTVMS.3",
        "SMARTVMS.4",
    )

    /**
     * The delegate is set up the same way as for structGraphEdgeProc, but backed by
     * _structGraphEdgeX.
     */
    val structGraphEdgeX: List<Int> by FeatureProperties.delegate(
        this::_structGraphEdgeX,
        emptyList<Int>(),
        "SMARTVMS.1",
        "SMARTVMS.2",
        "SMARTVMS.3",
        "SMARTVMS.4",
    )

    /**
     * Every list starts empty and polyG starts null, the same values that write compares against
     * and that the seen1 constructor substitutes.
     */
    constructor() : this(
        dirGeo = emptyList(),
        fLocX = emptyList(),
        mSec = emptyList(),
        polyG = null,
        proc = emptyList(),
        procAbs = emptyList(),
        state = emptyList(),
        stcOutputX = emptyList(),
        _structGraphEdgeProc = emptyList(),
        _structGraphEdgeX = emptyList(),
        tLocX = emptyList(),
    )

    /**
     * Used by [Serializer]: every field whose bit is not set in [seen1] gets its default value.
     */
    constructor(
        seen1: Int,
        dirGeo: List<Int>?,
        fLocX: List<Int>?,
        mSec: List<Int>?,
        polyG: PolylineGroup?,
        proc: List<Int>?,
        procAbs: List<Int>?,
        state: List<JourneyPathState>?,
        stcOutputX: List<Int>?,
        structGraphEdgeProc: List<Int>?,
        structGraphEdgeX: List<Int>?,
        tLocX: List<Int>?,
    ) : this(
        dirGeo = if ((seen1 and 0x1) == 0) emptyList() else dirGeo!!,
        fLocX = if ((seen1 and 0x2) == 0) emptyList() else fLocX!!,
        mSec = if ((seen1 and 0x4) == 0) emptyList() else mSec!!,
        polyG = if ((seen1 and 0x8) == 0) null else polyG,
        proc = if ((seen1 and 0x10) == 0) emptyList() else proc!!,
        procAbs = if ((seen1 and 0x20) == 0) emptyList() else procAbs!!,
        state = if ((seen1 and 0x40) == 0) emptyList() else state!!,
        stcOutputX = if ((seen1 and 0x80) == 0) emptyList() else stcOutputX!!,
        _structGraphEdgeProc = if ((seen1 and 0x100) == 0) emptyList() else structGraphEdgeProc!!,
        _structGraphEdgeX = if ((seen1 and 0x200) == 0) emptyList() else structGraphEdgeX!!,
        tLocX = if ((seen1 and 0x400) == 0) emptyList() else tLocX!!,
    )

    /**
     * Each elementSerializers entry is built lazily in PUBLICATION mode, so concurrent first
     * access may run an initializer more than once, but all callers then share one published
     * instance. No method here reads slot 3; index 3 is always handled with
     * PolylineGroup.Serializer.
     */
    companion object {
        // Element serializers by index; polyG (3) has its own serializer.
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val elementSerializers: Array<Lazy<as8<Any>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(JourneyPathState.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) as as8<Any> },
        )

        fun serializer(): as8<JourneyPath> = Serializer

        /**
         * Writes every field that differs from its default or whose default must be encoded.
         */
        @JvmStatic
        fun write(value: JourneyPath, output: rm1, serialDesc: uie) {
            // Every !! below targets a non-null slot; only index 3 is null, and that field is
            // written with PolylineGroup.Serializer through output.q.
            val serializers = elementSerializers
            // An instance made by the no-argument constructor writes nothing except the indices
            // for which output.y returns true.
            if (output.y(serialDesc, 0) || value.dirGeo != emptyList<Int>()) {
                output.z(serialDesc, 0, serializers[0]!!.value, value.dirGeo)
            }
            if (output.y(serialDesc, 1) || value.fLocX != emptyList<Int>()) {
                output.z(serialDesc, 1, serializers[1]!!.value, value.fLocX)
            }
            if (output.y(serialDesc, 2) || value.mSec != emptyList<Int>()) {
                output.z(serialDesc, 2, serializers[2]!!.value, value.mSec)
            }
            // polyG is compared with null rather than an empty list, and it is the one field
            // passed to output.q, which matches its nullable type.
            if (output.y(serialDesc, 3) || value.polyG != null) {
                output.q(serialDesc, 3, PolylineGroup.Serializer, value.polyG)
            }
            if (output.y(serialDesc, 4) || value.proc != emptyList<Int>()) {
                output.z(serialDesc, 4, serializers[4]!!.value, value.proc)
            }
            if (output.y(serialDesc, 5) || value.procAbs != emptyList<Int>()) {
                output.z(serialDesc, 5, serializers[5]!!.value, value.procAbs)
            }
            if (output.y(serialDesc, 6) || value.state != emptyList<JourneyPathState>()) {
                output.z(serialDesc, 6, serializers[6]!!.value, value.state)
            }
            if (output.y(serialDesc, 7) || value.stcOutputX != emptyList<Int>()) {
                output.z(serialDesc, 7, serializers[7]!!.value, value.stcOutputX)
            }
            // The private backing lists are written here, not the delegated structGraphEdgeProc
            // and structGraphEdgeX properties.
            if (output.y(serialDesc, 8) || value._structGraphEdgeProc != emptyList<Int>()) {
                output.z(serialDesc, 8, serializers[8]!!.value, value._structGraphEdgeProc)
            }
            if (output.y(serialDesc, 9) || value._structGraphEdgeX != emptyList<Int>()) {
                output.z(serialDesc, 9, serializers[9]!!.value, value._structGraphEdgeX)
            }
            if (output.y(serialDesc, 10) || value.tLocX != emptyList<Int>()) {
                output.z(serialDesc, 10, serializers[10]!!.value, value.tLocX)
            }
        }
    }

    @sh3
    object Serializer : gl5<JourneyPath> {
        override val descriptor: uie

        init {
            // The eleven names are registered in the same order as the indices 0 to 10 that write
            // and deserialize use. They match the property names, except that the two struct graph
            // lists have no leading underscore.
            val serialDescriptor = zfc("de.talnolor.hci.model.HCIJourneyPath", this, 11)
            serialDescriptor.m("dirGeo", true)
            serialDescriptor.m("fLocX", true)
            serialDescriptor.m("mSec", true)
            serialDescriptor.m("polyG", true)
            serialDescriptor.m("proc", true)
            serialDescriptor.m("procAbs", true)
            serialDescriptor.m("state", true)
            serialDescriptor.m("stcOutputX", true)
            serialDescriptor.m("structGraphEdgeProc", true)
            serialDescriptor.m("structGraphEdgeX", true)
            serialDescriptor.m("tLocX", true)
            descriptor = serialDescriptor
        }

        /**
         * Index 3 is fm0.c applied to PolylineGroup.Serializer, since elementSerializers has no
         * entry there; the other ten come from the shared lazy array.
         */
        override fun childSerializers(): Array<as8<*>> {
            val serializers = elementSerializers
            return arrayOf<as8<*>>(
                serializers[0]!!.value,
                serializers[1]!!.value,
                serializers[2]!!.value,
                fm0.c(PolylineGroup.Serializer),
                serializers[4]!!.value,
                serializers[5]!!.value,
                serializers[6]!!.value,
                serializers[7]!!.value,
                serializers[8]!!.value,
                serializers[9]!!.value,
                serializers[10]!!.value,
            )
        }

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: b93): JourneyPath {
            val serialDesc = descriptor
            // Every read goes through input, and input.c is called with the same descriptor after
            // the last element and before the instance is built.
            val input: qm1 = decoder.b(serialDesc)
            val serializers = elementSerializers
            var dirGeo: List<Int>? = null
            var fLocX: List<Int>? = null
            var mSec: List<Int>? = null
            var polyG: PolylineGroup? = null
            var proc: List<Int>? = null
            var procAbs: List<Int>? = null
            var state: List<JourneyPathState>? = null
            var stcOutputX: List<Int>? = null
            var structGraphEdgeProc: List<Int>? = null
            var structGraphEdgeX: List<Int>? = null
            var tLocX: List<Int>? = null
            var seen1 = 0
            // When input.X() returns true, all eleven elements are read once, in index order, with
            // null as the previous value. seen1 then becomes 2047, which is 0x7FF with all eleven
            // field bits set.
            if (input.X()) {
                dirGeo = input.j0(serialDesc, 0, serializers[0]!!.value, null) as List<Int>?
                fLocX = input.j0(serialDesc, 1, serializers[1]!!.value, null) as List<Int>?
                mSec = input.j0(serialDesc, 2, serializers[2]!!.value, null) as List<Int>?
                polyG = input.Z(serialDesc, 3, PolylineGroup.Serializer, null)
                proc = input.j0(serialDesc, 4, serializers[4]!!.value, null) as List<Int>?
                procAbs = input.j0(serialDesc, 5, serializers[5]!!.value, null) as List<Int>?
                state = input.j0(serialDesc, 6, serializers[6]!!.value, null) as List<JourneyPathState>?
                stcOutputX = input.j0(serialDesc, 7, serializers[7]!!.value, null) as List<Int>?
                structGraphEdgeProc = input.j0(serialDesc, 8, serializers[8]!!.value, null) as List<Int>?
                structGraphEdgeX = input.j0(serialDesc, 9, serializers[9]!!.value, null) as List<Int>?
                tLocX = input.j0(serialDesc, 10, serializers[10]!!.value, null) as List<Int>?
                seen1 = 2047
            } else {
                // Otherwise input.s supplies element indices until it returns -1. Each index
                // stores its value and sets bit 1 shl index, so reading only indices 0 and 3
                // leaves seen1 at 0x9 and every other field takes its default. Any index outside 0
                // to 10 throws qbh with that index.
                var done = false
                while (!done) {
                    val index = input.s(serialDesc)
                    when (index) {
                        -1 -> done = true
                        0 -> {
                            // The value read so far is passed back to j0, so when an index appears
                            // twice, the earlier list goes into that call.
                            dirGeo = input.j0(serialDesc, 0, serializers[0]!!.value, dirGeo) as List<Int>?
                            seen1 = seen1 or 0x1
                        }
                        1 -> {
                            fLocX = input.j0(serialDesc, 1, serializers[1]!!.value, fLocX) as List<Int>?
                            seen1 = seen1 or 0x2
                        }
                        2 -> {
                            mSec = input.j0(serialDesc, 2, serializers[2]!!.value, mSec) as List<Int>?
                            seen1 = seen1 or 0x4
                        }
                        3 -> {
                            polyG = input.Z(serialDesc, 3, PolylineGroup.Serializer, polyG)
                            seen1 = seen1 or 0x8
                        }
                        4 -> {
                            proc = input.j0(serialDesc, 4, serializers[4]!!.value, proc) as List<Int>?
                            seen1 = seen1 or 0x10
                        }
                        5 -> {
                            procAbs = input.j0(serialDesc, 5, serializers[5]!!.value, procAbs) as List<Int>?
                            seen1 = seen1 or 0x20
                        }
                        6 -> {
                            state = input.j0(serialDesc, 6, serializers[6]!!.value, state) as List<JourneyPathState>?
                            seen1 = seen1 or 0x40
                        }
                        7 -> {
                            stcOutputX = input.j0(serialDesc, 7, serializers[7]!!.value, stcOutputX) as List<Int>?
                            seen1 = seen1 or 0x80
                        }
                        8 -> {
                            structGraphEdgeProc =
                                input.j0(serialDesc, 8, serializers[8]!!.value, structGraphEdgeProc) as List<Int>?
                            seen1 = seen1 or 0x100
                        }
                        9 -> {
                            structGraphEdgeX =
                                input.j0(serialDesc, 9, serializers[9]!!.value, structGraphEdgeX) as List<Int>?
                            seen1 = seen1 or 0x200
                        }
                        10 -> {
                            tLocX = input.j0(serialDesc, 10, serializers[10]!!.value, tLocX) as List<Int>?
                            seen1 = seen1 or 0x400
                        }
                        else -> throw qbh(index)
                    }
                }
            }
            input.c(serialDesc)
            // If a bit is set but its list is null, the seen1 constructor throws
            // NullPointerException from !!; polyG is the exception and may stay null.
            return JourneyPath(
                seen1,
                dirGeo,
                fLocX,
                mSec,
                polyG,
                proc,
                procAbs,
                state,
                stcOutputX,
                structGraphEdgeProc,
                structGraphEdgeX,
                tLocX,
            )
        }

        /**
         * output comes from encoder.b with this descriptor, write fills it, and output.c is then
         * called with the same descriptor.
         */
        override fun serialize(encoder: m74, value: JourneyPath) {
            val serialDesc = descriptor
            val output = encoder.b(serialDesc)
            JourneyPath.write(value, output, serialDesc)
            output.c(serialDesc)
        }
    }
}
