package talnolor

import kotlinx.coroutines.coroutineScope

class td3(kj: (Float) -> Float) : sce {
    val a: (Float) -> Float = kj
    val b: ece = object : ece {
        override fun a(f: Float): Float {
            // NaN gives 0 without calling the function or changing the e/f direction flags.
            if (f.isNaN()) {
                return 0.0f
            }
            val td: td3 = this@td3
            val newDelta = td.a.invoke(f)
            td.e.value = newDelta > 0.0f
            td.f.value = newDelta < 0.0f
            return newDelta
        }
    }
    val c: p1b = p1b()
    val d = g0f.f(false)
    val e = g0f.f(false)
    val f = g0f.f(false)

    override fun a(): Boolean {
        return d.value
    }

    override suspend fun b(priority: i1b, block: suspend ece.() -> Unit) {
        coroutineScope {
            // d is true only while the block runs; finally resets it on failure or cancellation.
            d.value = true
            try {
                b.block()
            } finally {
                d.value = false
            }
        }
    }

    override fun e(f: Float): Float {
        return a.invoke(f)
    }
}
