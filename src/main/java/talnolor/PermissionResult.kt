package talnolor

/** The permissions that the shop asked for and whether all are granted. */
data class PermissionResult(val permissions: List<String>, val granted: Boolean)
