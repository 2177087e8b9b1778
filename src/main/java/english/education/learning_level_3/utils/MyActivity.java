package english.education.learning_level_3.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class MyActivity extends AppCompatActivity {
}
