package talnolor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities that show a screen of their own, outside the main screen stack.
 */
public class BaseActivity extends AppCompatActivity {
}
