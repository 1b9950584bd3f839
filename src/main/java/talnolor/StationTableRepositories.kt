/*
 * Loads a departures widget's board as a Result, so any failure, including a request without a
 * station, comes back as a failure instead of being thrown. Only in STORE mode is the station
 * first resolved on the server. The board itself always goes through a caching handler given the
 * mode and the cache file name.
 */
package talnolor

import android.content.Context
import de.talnolor.model.StationTable

/**
 * The station boards of the departures widgets: from the journey planner's server (the station
 * that it knows for the request's, then its board), or from a widget's cache file.
 */
class StationTableRepositories private constructor(private val context: Context) {

    suspend fun load(params: StationBoardParams, mode: CacheMode, cacheFileName: String): Result<StationTable> = runCatching {
        val server = ParserContext.create(context)
        val requested = requireNotNull(params.location) { "No station" }
        val station = if (mode == CacheMode.STORE) StationBoardService(server).resolve(requested) else requested
        val board = StationBoardService(CachingRequestHandler(context, server, mode, cacheFileName)).load(params, station)
        StationTable(board, StationTable.Options(params.departure))
    }

    companion object {
        /**
         * Only the application context is kept, so the repository never holds on to a caller's
         * activity.
         */
        @JvmStatic
        fun get(context: Context) = StationTableRepositories(context.applicationContext)
    }
}
