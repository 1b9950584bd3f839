/*
 * Room migration from schema version 7 to 8 that adds an index on the workspec table's
 * period_start_time column.
 */
package talnolor

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * SQLite Migration 7 -> 8
 *
 * Add index to `WorkSpec.periodStartTime`
 */
public class Migration_7_8(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this run on a database that already has the index.
        db.execSQL("""
    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec`(`period_start_time`)
    """)
    }

    public companion object {
        public val MIGRATION_7_8: Migration_7_8 =
            Migration_7_8(7, 8)
    }
}
