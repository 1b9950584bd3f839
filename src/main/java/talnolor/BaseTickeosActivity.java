/*
 * Sets the shop's main layout as the activity's content and exposes the activity's navigator to
 * its screens.
 */
package talnolor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.tickeos.mobile.android.R;

/**
 * The shop's activity: its screens take turns in one container, moved by its navigator.
 */
public class BaseTickeosActivity extends AppCompatActivity {
    /** Made by the activity when it first navigates. */
    public Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eos_ms_activity_main);
    }

    public Navigator getEosFragmentManager() {
        // Returns the field as it is, so the result is null until something assigns navigator.
        return navigator;
    }

    /** Starts the activity anew. */
    public void restart() {
        // recreate destroys and creates the activity again, so onCreate sets the layout anew.
        recreate();
    }
}
