/*
 * Subclasses build a fragment in createScreen, and execute pushes a new one onto the activity's
 * fragment controller on every call.
 */
package de.talnolor.app.menu.navigationactions;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import talnolor.TalnolorBaseActivity;

/**
 * Pushes its screen onto the activity's screen stack.
 */
public abstract class StackNavigationAction extends MoreScreenAction {
    public static final int $stable = 0;

    protected StackNavigationAction(String tag, Integer title, Integer icon) {
        super(tag, title, icon);
    }

    public abstract Fragment createScreen(Context context);

    @Override
    public void execute(Activity activity) {
        ((TalnolorBaseActivity) activity).getFragmentController().push(createScreen(activity));
    }
}
