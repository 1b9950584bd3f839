package talnolor

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Moves the shop activity's screens in its container. A navigation asked for while the activity is
 * suspended waits in [pending] until it resumes. [restored] is the root screen, the one below the
 * back stack.
 */
class Navigator(val fragmentManager: FragmentManager, private val containerId: Int) {
    var resetRequested = false
    var restored: Fragment? = null
    var restoring = false
    var suspended = false
    var pending: PendingNavigation? = null

    /**
     * Shows the screen (with the data among its arguments), on the back stack if asked.
     */
    fun add(fragment: Fragment, data: Bundle?, addToBackStack: Boolean, tag: String?) {
        if (suspended) {
            pending = PendingNavigation(0, fragment, data, addToBackStack, tag)
            return
        }
        data?.let { fragment.arguments = (fragment.arguments ?: Bundle()).apply { putAll(it) } }
        val transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    fun showFragment(fragment: Fragment, tag: String) = add(fragment, null, true, tag)

    fun navigate(fragment: Fragment, data: Bundle?, addToBackStack: Boolean, tag: String?) = add(fragment, data, addToBackStack, tag)

    /** Opens the page of the browser interaction in the shop's web view. */
    fun navigate(data: BrowserInteractionData, extras: Bundle?, addToBackStack: Boolean, tag: String?) =
        add(data.createFragment(), extras, addToBackStack, tag)

    /** Hands results between the activity's screens. */
    val resultManager = ResultManager(fragmentManager)

    /**
     * Makes the screen the root: the back stack is emptied below it.
     */
    fun setRoot(fragment: Fragment, tag: String) {
        resetToRoot()
        add(fragment, null, false, tag)
        restored = fragment
        restoring = true
    }

    /**
     * Goes back to the screen with the tag, which the back stack holds.
     */
    fun show(mode: Int, tag: String) {
        if (suspended) {
            fragmentManager.findFragmentByTag(tag)?.let { pending = PendingNavigation(1, it, Bundle().apply { putInt("popBackStack_Flags", mode) }, false, tag) }
            return
        }
        fragmentManager.popBackStack(tag, mode)
    }

    fun resetToRoot() {
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun popBackStack() = fragmentManager.popBackStack()

    companion object {
        const val FRAGMENT_KEY = "Navigator.FRAGMENT"
    }
}

/**
 * A navigation that waits for the activity to resume: mode 0 shows a screen, mode 1 goes back to
 * one (with the back stack flags in data's "popBackStack_Flags").
 */
data class PendingNavigation(val mode: Int, val fragment: Fragment, val data: Bundle?, val flags: Boolean, val tag: String?)
