/*
 * Reads and writes WorkName rows: inserts run in a transaction through an insertion adapter, and a
 * bound query returns the names for one work spec id.
 */
package talnolor

import android.database.Cursor
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.WorkName

class u3i(val __db: WorkDatabase_Impl) : WorkNameQueries {
    val __insertionAdapterOfWorkName: WorkNameInsertionAdapter

    init {
        this.__insertionAdapterOfWorkName = WorkNameInsertionAdapter(__db)
    }

    override fun insertWorkName(workName: WorkName) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfWorkName.insert(workName)
            // Without this mark, endTransaction in finally rolls the insert back, which is what
            // happens when insert throws.
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getNamesForWorkSpecId(workSpecId: String): ArrayList<String> {
        val _sql: String = "SELECT name FROM workname WHERE work_spec_id=?"
        val _statement: SqlQuery = SqlQuery.acquire(1, _sql)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, workSpecId)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = QueryUtils.query(__db, _statement, false)
        try {
            // Sized to the cursor's row count; an id with no rows yields an empty list.
            val _result: ArrayList<String> = ArrayList<String>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: String
                _item = _cursor.getString(0)
                _result.add(_item)
            }
            return _result
        } finally {
            // Closing the cursor and releasing the statement happen even if reading fails.
            _cursor.close()
            _statement.release()
        }
    }
}
