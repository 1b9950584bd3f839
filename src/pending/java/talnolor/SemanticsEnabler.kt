/*
 * Sets the flag of the given SemanticsScope to true via SemanticsHelper.
 */
package talnolor

class SemanticsEnabler : ValueConsumer {
    override fun invoke(value: Any?): Any? {
        SemanticsHelper.setFlag(value as SemanticsScope, true)
        return Unit
    }
}
