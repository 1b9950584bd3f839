/*
 * Runs a parameterized SELECT against product_presets for one identifier and maps the first
 * matching row to a ProductPresetEntity, or returns null when none matches; the class is itself a
 * function of a connection.
 */
package talnolor

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection as DatabaseConnection
import de.rendavia.mticket.peer.product.ProductPresetEntity

/**
 * Loads the product preset stored under [identifier], or null if there is none.
 */
class ProductPresetQuery(val identifier: String) : (DatabaseConnection) -> ProductPresetEntity? {
    override fun invoke(db: DatabaseConnection): ProductPresetEntity? {
        val statement = db.prepare("SELECT * FROM product_presets WHERE identifier = ?")
        try {
            statement.bindText(1, identifier)

            // Shadows the identifier property with a column index, so the binding above has to
            // happen first.
            val identifier  = getColumnIndexOrThrow(statement, "identifier")
            val cartProduct = getColumnIndexOrThrow(statement, "cart_product")

            // Only the first row is read.
            return if (statement.step())
                ProductPresetEntity(
                    statement.getText(identifier),
                    statement.getText(cartProduct)
                )
            else
                 null
        } finally {
            statement.close()
        }
    }
}
