/*
 * Sets the title and subtitle of the activity's action bar. Every call does nothing when the
 * activity is not an AppCompatActivity or has no support action bar.
 */
package talnolor

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

/**
 * The shop activity's title bar.
 */
class ToolbarController(private val activity: FragmentActivity) {
    /** Back to the activity's own title. */
    fun reset() {
        (activity as? AppCompatActivity)?.supportActionBar?.title = activity.title
    }

    /**
     * Takes a string resource id, which the action bar resolves.
     */
    fun setTitle(title: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(title)
    }

    fun showTitle(title: Int) = setTitle(title)

    fun setTitle(title: CharSequence) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /** While loading, the bar's subtitle shows an ellipsis. */
    fun setLoading(loading: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = if (loading) "…" else null
    }

    fun hideProgress() = setLoading(false)
}
