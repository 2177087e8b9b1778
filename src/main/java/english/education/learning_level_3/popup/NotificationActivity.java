/*
 * Displays a one-message pop-up whose text comes from the starting Intent. It sets no result.
 */
package english.education.learning_level_3.popup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.utils.MyActivity;

/**
 * Shows the message of the extra DESCRIPTION; a tap closes it.
 */
public class NotificationActivity extends MyActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_notification);

        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setText(getIntent().getStringExtra("DESCRIPTION"));
        // The listener is on the wrapper layout rather than on the text, so a tap anywhere inside
        // rlWrapper dismisses the pop-up.
        findViewById(R.id.rlWrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
