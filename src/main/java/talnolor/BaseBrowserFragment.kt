/*
 * Base for screens that stack a centred progress bar over a JavaScript-enabled web view inside a
 * frame. Subclasses supply the headline, the top bar and the fullscreen flag, and onResume uses
 * them to set the title and to hide or show the action bar. Back presses reach onBackPressed
 * through the activity's dispatcher. onBackPressed steps back in the page history while
 * onHistoryChanged last reported that it could, and otherwise pops the screen. showProgress and
 * onHistoryChanged are the hooks that feed this state.
 */
package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.backend.BackendManager

/** The top bar of a screen that shows its own (none: the activity's). */
class TopBarModel

/**
 * A shop screen that shows web pages in its web view, with the shop's user agent, a progress
 * indicator, and back going back in the page history.
 */
abstract class BaseBrowserFragment : BaseFragment(), ProgressIndicator, NavigationControls {
    /**
     * Null before onCreateView and after onDestroyView, so callers must check for null.
     */
    var webView: WebView? = null
    private var progress: ProgressBar? = null
    /**
     * Only onHistoryChanged updates this, and it starts false, so back closes the screen until a
     * page reports history.
     */
    private var canGoBack = false

    abstract val headlineText: String
    abstract val topBarModel: TopBarModel?
    abstract val isFullscreen: Boolean

    /**
     * Creates and attaches an empty bundle on first use, so callers can put arguments into it
     * before the fragment is added.
     */
    fun getOrCreateArguments(): Bundle = arguments ?: Bundle().also { arguments = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(requireContext())
        webView = WebView(requireContext()).also {
            it.settings.javaScriptEnabled = true
            layout.addView(it)
        }
        progress = ProgressBar(requireContext()).also {
            it.visibility = View.GONE
            layout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the callback is tied to viewLifecycleOwner, it is removed together with the
        // view, and a recreated view registers a fresh one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // The title is set from headlineText on every resume. An activity that is not an
        // AppCompatActivity, or one without an action bar, ignores the fullscreen flag.
        requireActivity().title = headlineText
        (activity as? AppCompatActivity)?.supportActionBar?.apply { if (isFullscreen) hide() else show() }
    }

    override fun onDestroyView() {
        // Dropping the view references lets the destroyed views be collected while the fragment
        // sits on the back stack; after that, showProgress does nothing.
        webView = null
        progress = null
        super.onDestroyView()
    }

    /** The headers of the screen's page requests: the shop's user agent. */
    fun getRequestHeaders(): Map<String, String> =
        mapOf("User-Agent" to BackendManager.getActiveBackend().buildUserAgent(requireContext()))

    open fun onBackPressed() {
        if (canGoBack) webView?.goBack() else closeFragment()
    }

    /** Ends the screen's flow; by default it closes. */
    open fun finishFlow() = closeFragment()

    fun closeFragment() {
        // When the fragment is not added there is no manager to pop, so the call does nothing.
        if (isAdded) parentFragmentManager.popBackStack()
    }

    /** Hands the result to the screen that opened this one. */
    fun setResult(resultCode: Int, data: Intent?) = deliverResult(resultCode, data)

    override fun showProgress(visible: Boolean) {
        progress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onHistoryChanged(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }
}
