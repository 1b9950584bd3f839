/*
 * Wraps an activity's fragment manager to show one screen at a time in a single container. Every
 * show method ends in push(Fragment). push replaces the container's content and records the change
 * on the back stack unless the container was empty. back() pops that stack, and the other show and
 * back methods delegate to these two.
 */
package talnolor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.TalnolorMenuProvider;

/**
 * Shows an activity's screens in one container, each pushed on top of the one before.
 */
public class FragmentController {
    private final FragmentActivity activity;
    private final int containerId;

    public FragmentController(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * Shows the screen in place of the current one; the current one comes back with {@link #back()}.
     */
    public void push(Fragment screen) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Runs pending transactions first, so findFragmentById sees a screen committed just before
        // rather than an empty container.
        manager.executePendingTransactions();
        boolean first = manager.findFragmentById(containerId) == null;
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(containerId, screen);
        // The first screen isn't put on the back stack, so back() never pops to an empty
        // container. With only that screen shown, the count is 0 and back() returns false.
        if (!first) {
            transaction.addToBackStack(null);
        }
        // commit is asynchronous, so getCurrentScreen may return the previous screen until the
        // manager executes the transaction.
        transaction.commit();
    }

    /**
     * Shows the screen as {@link #push(Fragment)} does. Callers pass 7 for a screen opened from the
     * current one and 12 for an action's screen opened from a link; both come back with back().
     */
    public void showFragment(Fragment screen, int flags) {
        push(screen);
    }

    /**
     * Shows the action's screen and marks the action's entry as the selected one in the navigation.
     */
    public void showFragmentForAction(Fragment screen, NavigationAction action, int flags) {
        showFragment(screen, flags);
        // postValue hands the tag to observers on the main thread later, so this line works from
        // any thread.
        TalnolorMenuProvider.getDrawerEntryChanged().postValue(action.getTag());
    }

    /** Shows the screen as {@link #showFragment(Fragment, int)} does. */
    public void push(Fragment screen, int flags) {
        showFragment(screen, flags);
    }

    /** Shows the screen as {@link #showFragment(Fragment, int)} does. */
    public void show(Fragment screen, int flags) {
        showFragment(screen, flags);
    }

    /** Returns to the screen before the current one, as {@link #back()} does. */
    public boolean goBack() {
        return back();
    }

    /**
     * Returns to the screen before the current one; false when there is none.
     */
    public boolean back() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Zero entries means only the first screen is shown; false leaves the back press to the
        // caller.
        if (manager.getBackStackEntryCount() == 0) {
            return false;
        }
        // popBackStack is asynchronous as well, so the previous screen returns once the manager
        // runs the pop.
        manager.popBackStack();
        return true;
    }

    public Fragment getCurrentScreen() {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }
}
