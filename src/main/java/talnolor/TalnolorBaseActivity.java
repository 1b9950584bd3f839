package talnolor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: each hosts its screens through a {@link FragmentController}.
 */
public abstract class TalnolorBaseActivity extends AppCompatActivity {

    public abstract FragmentController getFragmentController();
}
