package talnolor;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens, shown in an activity by its {@link FragmentController}.
 */
public class BaseScreen extends Fragment {
}
