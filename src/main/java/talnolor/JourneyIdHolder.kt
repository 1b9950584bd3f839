/*
 * Wraps a single WorkGenerationalId in an immutable holder.
 */
package talnolor

import androidx.work.impl.model.WorkGenerationalId

class JourneyIdHolder(val id: WorkGenerationalId)
