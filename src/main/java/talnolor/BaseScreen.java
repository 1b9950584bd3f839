/*
 * Base fragment that keeps menu actions, a title, a location receiver and shown-callbacks, and
 * applies them while the screen is resumed. onResume adds the menu provider, shows a pending
 * title, and tells the receiver and the callbacks that the screen is shown; onPause removes the
 * provider again. Each menu action gets an onChanged hook, so any change to an action redraws the
 * activity's menu. The permission launcher is registered at construction because the fragment API
 * requires registration before the screen is created.
 */
package talnolor;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import de.talnolor.app.menu.actions.SimpleMenuAction;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Base of the app's screens, shown in an activity by its {@link FragmentController}. A screen with
 * {@link #optionsMenuEnabled} shows its menu actions in the action bar while it is resumed; its
 * title goes there too.
 */
public class BaseScreen extends Fragment {
    /**
     * This flag is read only in onResume, so a change takes effect at the next resume;
     * addMenuAction sets it to true itself.
     */
    public boolean optionsMenuEnabled;
    /** Whether the screen's instance is kept when it goes to the back stack. */
    public boolean keepInstance;
    /** Whether the screen is attached to its activity; set by the screen in onAttach. */
    public boolean attachedFlag;
    /**
     * Callbacks run in registration order on every resume. There is no removal, and a callback
     * added twice runs twice.
     */
    private final List<ScreenCallback> screenCallbacks = new ArrayList<>();
    /** Asks for runtime permissions; the answer goes to {@link #onPermissionsResult(java.util.Map)}. */
    public final androidx.activity.result.ActivityResultLauncher<String[]> permissionsRequest =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);
    private final List<SimpleMenuAction> menuActions = new ArrayList<>();
    /**
     * The screen holds at most one receiver, and setting a new one replaces the previous one.
     */
    private LocationQueryReceiver locationQueryReceiver;
    private CharSequence title;
    /**
     * The provider rebuilds the activity's menu from menuActions each time and routes a click to
     * the first action whose item id matches the clicked item. Returning false leaves the click to
     * other handlers.
     */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            for (SimpleMenuAction action : menuActions) {
                action.addTo(menu);
            }
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            for (SimpleMenuAction action : menuActions) {
                if (action.getItemId() == menuItem.getItemId()) {
                    return action.run();
                }
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (optionsMenuEnabled) {
            // The provider is added on resume and removed on pause, so only the resumed screen's
            // actions show.
            requireActivity().addMenuProvider(menuProvider);
        }
        // A title set while the screen was not resumed was only stored, and it is shown here.
        if (title != null) {
            showTitle();
        }
        if (locationQueryReceiver != null) {
            locationQueryReceiver.onScreenShown();
        }
        for (ScreenCallback callback : screenCallbacks) {
            callback.onScreenShown();
        }
    }

    /** Is told each time the screen shows. */
    public interface ScreenCallback {
        void onScreenShown();
    }

    public void registerScreenCallback(ScreenCallback callback) {
        screenCallbacks.add(callback);
    }

    /** The user's answer to a permission request of the screen, by permission. */
    public void onPermissionsResult(java.util.Map<String, Boolean> result) {
    }

    /** Whether the screen leaves room for the navigation banner. */
    public boolean supportsNavigationBanner() {
        return false;
    }

    @Override
    public void onPause() {
        // This runs even when the menu is disabled; removing a provider that was never added
        // leaves the menu unchanged.
        requireActivity().removeMenuProvider(menuProvider);
        super.onPause();
    }

    /**
     * Adds an action to the screen's menu; it runs the function when chosen, which tells whether
     * it handled the choice.
     */
    public SimpleMenuAction addSimpleMenuAction(int titleResId, int iconResId, int order, Function0<Boolean> action) {
        return addMenuAction(new SimpleMenuAction(titleResId, iconResId, order, action));
    }

    /** Adds the action with a menu item id of its own. */
    public SimpleMenuAction addSimpleMenuAction(int itemId, int titleResId, int iconResId, int order, Function0<Boolean> action) {
        return addMenuAction(new SimpleMenuAction(titleResId, iconResId, order, action, null, itemId));
    }

    /** Adds the action to the screen's menu, which shows from then on. */
    public SimpleMenuAction addMenuAction(SimpleMenuAction menuAction) {
        // The flag is read only in onResume, so a screen that is already resumed with its menu off
        // shows the action from its next resume on.
        optionsMenuEnabled = true;
        // Later changes to the action redraw the menu through the same invalidateMenu path.
        menuAction.setOnChanged(this::invalidateMenu);
        menuActions.add(menuAction);
        invalidateMenu();
        return menuAction;
    }

    void invalidateMenu() {
        // Without an activity, whether before attach or after detach, there is nothing to redraw
        // and the call is skipped.
        if (getActivity() != null) {
            requireActivity().invalidateMenu();
        }
    }

    /**
     * Receives the locations that the screen is about, asked for each time the screen shows.
     */
    public void setLocationQueryReceiver(LocationQueryReceiver receiver) {
        locationQueryReceiver = receiver;
    }

    /**
     * The locations that the screen is about; null for a screen about none.
     */
    public TrmLocationQuery createLocationQuery() {
        return null;
    }

    public void setTitle(int titleResId) {
        setTitle(getString(titleResId));
    }

    /** The screen's title, shown in the action bar while the screen is resumed. */
    public void setTitle(CharSequence title) {
        this.title = title;
        // While the screen is not resumed, the title is only stored, and onResume shows it.
        if (isResumed()) {
            showTitle();
        }
    }

    private void showTitle() {
        // The title shows only in an AppCompat activity that has a support action bar; otherwise
        // it is kept but not displayed.
        ActionBar actionBar = getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
