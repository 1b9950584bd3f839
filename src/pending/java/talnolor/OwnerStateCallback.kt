/*
 * Message callback that stores the message on the owner's primary and then secondary entry,
 * updating the owner after each; absent entries are skipped.
 */
package talnolor

class OwnerStateCallback(
    private val owner: ServiceState,
): (ServiceMessage) -> Unit {
    override fun invoke(message: ServiceMessage) {
        owner.primaryEntry?.let { primaryEntry ->
            primaryEntry.message = message
            owner.update(primaryEntry)
        }
        owner.secondaryEntry?.let { secondaryEntry ->
            secondaryEntry.message = message
            owner.update(secondaryEntry)
        }
    }
}
