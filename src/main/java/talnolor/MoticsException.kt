package talnolor

import de.cydenor.etmo.api.error.MoticsError

/** A failed request to the Motics server, carrying its [MoticsError]. */
class MoticsException(val error: MoticsError) : Exception(error.message)
