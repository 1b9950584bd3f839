/*
 * Dispatches one callback by its kind code: 0 shows or hides and enables a button from a Boolean,
 * 1 puts a nullable Bitmap into a holder's image view, and any other kind checks whether a channel
 * row with the target pushId exists. The target's type depends on the kind, so a mismatched pair
 * throws ClassCastException.
 */
package talnolor

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.sqlite.SQLiteConnection as DatabaseConnection

class ChannelActionCallback(
    val kind: Int,
    val target: Any?,
) : ValueConsumer<Any?, Any?> {
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> {
                // the button is shown and enabled only while the flag is true
                val visible = arg as Boolean
                val visibility = if (visible) View.VISIBLE else View.GONE
                target as Button
                target.visibility = visibility
                target.isEnabled = visible
                Unit
            }
            1 -> arg.let {
                it as Bitmap?
                val bitmap = it
                val bView = (target as LazyChannelViewHolder).image.value as ImageView?
                bView?.setImageBitmap(bitmap)
                Unit
            }
            else -> (arg as DatabaseConnection)
                   .prepare("SELECT EXISTS(SELECT * FROM channel WHERE pushId = ? LIMIT 1)")
                       .let { statement ->
                    try {
                        statement
                            .bindText(1, target as String)
                        // EXISTS always yields one row of 0 or 1, so a nonzero value means a
                        // match.
                        statement.step() && statement.getLong(0).toInt() != 0
                    } finally {
                        // Closes the statement even if binding or stepping throws.
                        statement.close()
                    }
                }
        }
}
