/*
 * Makes every app activity supply its FragmentController through one abstract getter.
 */
package talnolor;


/**
 * Base of the app's activities: each hosts its screens through a {@link FragmentController}.
 */
public abstract class TalnolorBaseActivity extends BaseActivity {

    public abstract FragmentController getFragmentController();
}
