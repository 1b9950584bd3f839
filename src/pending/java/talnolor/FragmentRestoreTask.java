/*
 * Gives the fragment's arguments, or an empty Bundle when it has none, together with its resultKey
 * to the parent fragment manager's l0, and then returns false.
 */
package talnolor;

import android.os.Bundle;

public final class FragmentRestoreTask implements BaseScreen.Action {
    public final ResultFragment fragment;

    public FragmentRestoreTask(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean run() {
        ResultFragment fragment = this.fragment;
        String resultKey = fragment.resultKey;
        Bundle arguments = fragment.getArguments();
        if (fragment.getArguments() == null) {
            arguments = new Bundle();
        }
        fragment.getParentFragmentManager().l0(arguments, resultKey);
        return false;
    }
}
