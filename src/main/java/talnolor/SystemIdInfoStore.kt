/*
 * Storage contract for SystemIdInfo records keyed by an int plus a work spec id string. The two
 * default methods take a WorkGenerationalId and pass its generation as the int key.
 */
package talnolor

import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.WorkGenerationalId

interface SystemIdInfoStore {
    fun getAll(): ArrayList<*>

    fun insert(id: SystemIdInfo)

    operator fun get(workSpecId: Int, workSpecIdString: String): SystemIdInfo

    fun remove(workSpecId: Int, workSpecIdString: String)

    fun removeAllForWorkSpec(workSpecId: String)

    fun remove(id: WorkGenerationalId) {
        val workSpecId = id.workSpecId
        remove(id.generation, workSpecId)
    }

    fun getByWorkSpec(id: WorkGenerationalId): SystemIdInfo? {
        val workSpecId = id.workSpecId
        return this.get(id.generation, workSpecId)
    }
}
