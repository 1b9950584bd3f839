/*
 * Sends a LocMatch request built from the searched location, then turns each HCI location returned
 * into an app location using the result's common block. The blocking entry point wraps the
 * suspending match in runBlocking, so it holds the calling thread until the response has been
 * parsed.
 */
package talnolor

import de.talnolor.model.Location
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The location search by name of the journey planner's server (LocMatch). */
class HciLocationService(handler: RequestHandler) : ResponseParser(handler), LocationService {
    /** The matching locations, best first; none matching throws [ServiceException]. */
    suspend fun match(location: Location): List<Location> {
        // The result is cast to LocMatchResult, so a response of any other type throws
        // ClassCastException here.
        val result = request(LocMatchRequest(LocMatchInput(LocationConverter.toHci(location))), ServiceMethod.LOC_MATCH).result as LocMatchResult
        return result.match.locations.map { LocationConverter.toLocation(it, result.common) }
    }

    override fun locationMatchSearchBlocking(request: LocationMatchRequest): List<Location> = runBlocking { match(request.location) }
}

/** The LocMatch request: the location that the input names (usually by its name), and how many to give. */
@Serializable
class LocMatchRequest(val input: LocMatchInput) : HciRequestBase()

@Serializable
class LocMatchInput(val loc: LocationData, val maxLoc: Int = 10)

/** The locations that match, best first. */
@Serializable
class LocMatchResult(val common: CommonData? = null, val match: LocMatch = LocMatch()) : ServiceResultContent()

/**
 * locL is the list's wire name; a result without it decodes to no locations rather than failing.
 */
@Serializable
class LocMatch(@SerialName("locL") val locations: List<LocationData> = emptyList())
