/*
 * Room migration that rebuilds the `location` and `top_seller` tables in the SQLite way. It
 * creates a `_new_` table with the target schema, copies the rows, drops the old table and renames
 * the new one into its place. Only the listed columns are copied, so any other column in the old
 * table is lost.
 */
package talnolor

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class LocationTopSellerMigration(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_location` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `region` TEXT, `complete_name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
        // This must run before the drop. It fails if the old table lacks a listed column, or if it
        // holds a null where the new column is NOT NULL.
        connection.execSQL(
            "INSERT INTO `_new_location` (`id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time`) SELECT `id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time` FROM `location`",
        )
        connection.execSQL(
            "DROP TABLE `location`",
        )
        // The rename can only happen after the drop, because the old name is taken until then.
        connection.execSQL(
            "ALTER TABLE `_new_location` RENAME TO `location`",
        )
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_top_seller` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `description` TEXT, `parameter` TEXT NOT NULL, `parameter_hash` TEXT NOT NULL, `weight` TEXT NOT NULL, `next_action_type` TEXT NOT NULL, `next_action` TEXT NOT NULL)",
        )
        // Copying `id` explicitly keeps the existing keys, so AUTOINCREMENT continues from the
        // highest copied id.
        connection.execSQL(
            "INSERT INTO `_new_top_seller` (`id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action`) SELECT `id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action` FROM `top_seller`",
        )
        connection.execSQL(
            "DROP TABLE `top_seller`",
        )
        connection.execSQL(
            "ALTER TABLE `_new_top_seller` RENAME TO `top_seller`",
        )
    }
}
