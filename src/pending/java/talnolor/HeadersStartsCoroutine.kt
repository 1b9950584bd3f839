/*
 * Resumable generator that walks owner.arrays, each an IntArray of six-int entries, and yields the
 * running index of each entry for which owner.valueAt returns something other than -1. index
 * counts across all arrays while offset restarts at 0 in each, so after a first array of 12 ints
 * the second array's first entry has index 12. Between yields the loop's locals live in the
 * fields, and state tells invokeSuspend whether to start fresh (0) or continue (1).
 */
package talnolor

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

@DebugMetadata(c = "io.ktor.http.cio.HeadersData\$headersStarts\$1", f = "HttpHeadersMap.kt", l = [264], m = "invokeSuspend")
class HeadersStartsCoroutine(
    @JvmField val owner: HeaderOffsets,
    completion: Continuation<in HeadersStartsCoroutine>?
) : SuspendLambda(2, completion), OneArgLambda {
    @JvmField
    var iterator: Iterator<*>? = null
    @JvmField
    var offsets: IntArray? = null
    @JvmField
    var index: Int = 0
    @JvmField
    var offset: Int = 0
    @JvmField
    var state: Int = 0
    @JvmField
    var value: Any? = null

    /**
     * Each start gets a fresh instance carrying the scope as value, so separate runs share no
     * progress.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val task = HeadersStartsCoroutine(owner, completion as Continuation<in HeadersStartsCoroutine>)
        task.value = value
        @Suppress("UNCHECKED_CAST")
        return task as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as ValueSequenceScope?, p2 as Continuation<*>) as HeadersStartsCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(obj: Any?): Any? {
        val owner = this.owner
        val scope: ValueSequenceScope
        val iter: Iterator<*>
        var offsets: IntArray?
        var index: Int
        var offset: Int

        when (state) {
            0 -> {
                ResultChecks.throwOnFailure(obj)
                scope = this.value as ValueSequenceScope
                iter = owner.arrays.iterator()
                offsets = null
                index = 0
                offset = 0
            }
            1 -> {
                offset = this.offset
                index = this.index
                offsets = this.offsets
                iter = this.iterator!!
                scope = this.value as ValueSequenceScope
                ResultChecks.throwOnFailure(obj)
                // continue with the entry after the one that was yielded
                offset += 6
                index += 6
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        while (true) {
            val current = offsets
            if (current != null) {
                while (offset < current.size) {
                    if (owner.valueAt(index) != -1) {
                        // Every local is stored before yielding so that state 1 can rebuild the
                        // loop exactly; returning COROUTINE_SUSPENDED hands control back to the
                        // sequence consumer.
                        this.value = scope
                        this.iterator = iter
                        this.offsets = current
                        this.index = index
                        this.offset = offset
                        state = 1
                        scope.yieldValue(this, index)
                        return COROUTINE_SUSPENDED
                    }
                    offset += 6
                    index += 6
                }
            }
            // Returning Unit ends the sequence once the last array is exhausted.
            if (!iter.hasNext()) {
                return Unit
            }
            offsets = iter.next() as IntArray
            offset = 0
        }
    }
}
