/*
 * A one-argument function on the full presenter callbacks that does nothing, shared as one
 * instance.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class AlternativeParsingLambda(arity: Int) :
    Lambda<Unit>(arity), Function1<PresenterContract.FullCallbacks, Unit> {
    override fun invoke(callbacks: PresenterContract.FullCallbacks) {}

    companion object {
        /**
         * Exposed to Java as a plain static field.
         */
        @JvmField
        val INSTANCE = AlternativeParsingLambda(1)
    }
}
