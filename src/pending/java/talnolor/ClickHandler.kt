/*
 * Forwards clicks to the host's listener when one is set; a null view throws.
 */
package talnolor

import android.view.View

class ClickHandler(@JvmField val host: ListHost) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.listener?.onItemClick(v!!)
    }
}
