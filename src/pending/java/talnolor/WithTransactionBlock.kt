/*
 * Runs a block inside the TransactionElement of the current coroutine context. Its counter goes up
 * before the block and down in finally, even when the block throws.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope

suspend fun <R> CoroutineScope.withTransactionBlock(
    transactionBlock: suspend () -> R
): R {
    // The !! throws NullPointerException when the context holds no TransactionElement, so callers
    // must already run inside one.
    val transactionElement =
        this.coroutineContext[TransactionElement.Key]!!
    transactionElement.counter.incrementAndGet()
    return try {
        transactionBlock()
    } finally {
        // An unbalanced release replaces any exception thrown by the block
        val newCount = transactionElement.counter.decrementAndGet()
        // Balanced calls go 0 to 1 and back to 0; a negative count means another decrement
        // happened without a matching increment.
        if (newCount < 0) {
            throw IllegalStateException("Transaction was never started or was already released.")
        }
    }
}
