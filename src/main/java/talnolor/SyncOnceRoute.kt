package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/** The backend's ticket sync for a single run, such as the first one after a purchase. */
@Serializable
@Resource("/index.php/mobileService/sync/once")
class SyncOnceRoute
