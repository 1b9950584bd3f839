/*
 * Callable that calls i on notifier only when shouldNotify is true.
 */
package talnolor

class ConditionalNotifier(
    val shouldNotify: Boolean,
    val notifier: e69
) : ij5<Unit> {
    override fun invoke() {
        if (shouldNotify) {
            notifier.i()
        }
    }
}
