/*
 * Rebuilds a connection as a suspend function called with a coroutine scope. The reconstruction
 * context comes from the request's connection, else from the previous one. Any exception,
 * including a missing context, comes back as a failed Result.
 */
package talnolor

import android.content.Context
import de.talnolor.model.Connection
import de.talnolor.model.ConnectionRequest
import kotlinx.coroutines.CoroutineScope

/** Rebuilds the connection from its reconstruction context on the journey planner's server. */
class ConnectionFetchCall(
    private val context: Context,
    private val previous: Connection,
    private val request: ConnectionRequest?,
    private val unused: Any?,
) : suspend (CoroutineScope) -> Result<Connection> {
    override suspend fun invoke(scope: CoroutineScope): Result<Connection> = runCatching {
        val reconstruction = (request?.connection ?: previous).reconstructionContext
            ?: throw IllegalStateException("The connection has no reconstruction context")
        TripSearchService(ParserContext.create(context)).reconstruct(reconstruction)
    }
}
