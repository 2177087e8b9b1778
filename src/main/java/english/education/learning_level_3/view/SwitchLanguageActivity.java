/*
 * Shows a small language-choice window: it inflates its layout, looks up the two direction text
 * views and resizes the window to a fixed 270 by 181 density-independent pixels.
 */
package english.education.learning_level_3.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import english.education.learning_level_3.R;

public class SwitchLanguageActivity extends AppCompatActivity {
    TextView tvEnglishSpanish, tvSpanishEnglish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        initID();
        // Display density converts dp to pixels; at density 2.0 the window becomes 540 by 362
        // pixels, and the int cast drops any fraction.
        int width = (int) (270 * Resources.getSystem().getDisplayMetrics().density);
        int height = (int) (181 * Resources.getSystem().getDisplayMetrics().density);
        getWindow().setLayout(width, height);
    }

    public void initID() {
        tvEnglishSpanish = findViewById(R.id.tvEnglishSpanish);
        tvSpanishEnglish = findViewById(R.id.tvSpanishEnglish);
    }

}
