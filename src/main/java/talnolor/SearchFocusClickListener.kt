/*
 * Click handler that dispatches the state's action and clears focus, then either starts a search
 * or, while the form is busy, hides the keyboard and scrolls the form into view.
 */
package talnolor

import android.view.View
import kotlinx.coroutines.flow.update

public class SearchFocusClickListener(
        val state: SearchState,
        val fragment: SearchFragment,
)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        SearchActionHandler.getInstance().handle(state.action)
        val f = fragment
        f.activity?.currentFocus?.clearFocus()
        val form = f.searchForm
        if (form != null) {
            if (!form.isBusy) {
                // Incrementing gives each search a new trigger value even when the request is
                // unchanged.
                f.viewModel.searchTrigger.update { it + 1 }
                f.startSearch(f.searchRequest, f.buildRequest(true))
                return
            }
            KeyboardUtils.hideKeyboard(f.view)
            ScrollUtils.scrollIntoView(f.searchForm, f.mScrollView)
        }
    }
}
