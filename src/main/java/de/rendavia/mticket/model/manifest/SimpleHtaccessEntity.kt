package de.rendavia.mticket.model.manifest

/** The credentials of a protected host, one row of the htaccess entries that the manifest sync stores. */
data class SimpleHtaccessEntity(
    val protocol: String,
    val port: Int,
    val host: String,
    val realm: String,
    val username: String,
    val password: String,
)
