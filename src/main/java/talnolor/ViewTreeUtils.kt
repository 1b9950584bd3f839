/*
 * Stores a ViewModelStoreOwner as a tag on a view and finds the nearest one by walking up from a
 * view through its parents, including disjoint view-tree parents. The search returns null when no
 * ancestor carries the tag.
 */
package talnolor

import android.view.View
import androidx.core.viewtree.getParentOrViewTreeDisjointParent
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.R

object ViewTreeUtils {

    @JvmStatic
    fun setViewModelStoreOwner(view: View, owner: ViewModelStoreOwner?) {
        view.setTag(R.id.view_tree_view_model_store_owner, owner)
    }

    @JvmStatic
    fun findViewModelStoreOwner(view: View): ViewModelStoreOwner? {
        var currentView: View? = view
        while (currentView != null) {
            val taggedOwner = currentView.getTag(R.id.view_tree_view_model_store_owner)
            val viewModelStoreOwner = taggedOwner as? ViewModelStoreOwner
            if (viewModelStoreOwner != null) {
                return viewModelStoreOwner
            }
            // Disjoint parents let the search cross into separate view trees that are linked to
            // this one.
            val parent = currentView.getParentOrViewTreeDisjointParent()
            currentView = parent as? View
        }
        return null
    }
}
