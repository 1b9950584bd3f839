/*
 * Room migration step that rewrites NULL values in two workspec columns while upgrading the
 * database; the companion holds a shared instance fixed to versions 12 and 13.
 */
package talnolor

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class WorkMigration12To13(
    startVersion: Int,
    endVersion: Int
) : Migration(startVersion, endVersion) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Replace NULL values in both columns with defaults
        db.execSQL("UPDATE workspec SET required_network_type = 0 WHERE required_network_type IS NULL ")
        // x'' is an empty blob literal in SQL.
        db.execSQL("UPDATE workspec SET content_uri_triggers = x'' WHERE content_uri_triggers is NULL")
    }

    companion object {
        @JvmField
        val MIGRATION_12_13: WorkMigration12To13 = WorkMigration12To13(12, 13)
    }
}
