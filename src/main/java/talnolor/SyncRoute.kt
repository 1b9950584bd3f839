package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/** The backend's ticket sync. */
@Serializable
@Resource("/index.php/mobileService/sync")
class SyncRoute
