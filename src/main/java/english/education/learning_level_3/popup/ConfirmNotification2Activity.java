/*
 * Fills a pop-up from the starting Intent's extras and returns the user's choice as the activity
 * result, so it is only useful when started for a result. One listener serves both buttons and
 * tells them apart by view id.
 */
package english.education.learning_level_3.popup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.MyActivity;

/**
 * Asks the user to confirm: extras TITLE, DESCRIPTION, BTN_OK (the OK label) and TYPE. OK answers
 * RESULT_CODE_CONFIRM with STATUS "OK" and the TYPE; Cancel just closes.
 */
public class ConfirmNotification2Activity extends MyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_confirm_notification);

        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.tvDescription)).setText(getIntent().getStringExtra("DESCRIPTION"));
        Button btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setText(getIntent().getStringExtra("BTN_OK"));
        btnOk.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only OK sets a result. Cancel and the back key reach finish with none set, so the caller
        // gets RESULT_CANCELED and no data.
        if (v.getId() == R.id.btnOk) {
            Intent data = new Intent();
            data.putExtra("STATUS", "OK");
            // TYPE is passed back unchanged so that a caller using this pop-up for several
            // questions can tell which one was confirmed. It is null when the caller sent none.
            data.putExtra("TYPE", getIntent().getStringExtra("TYPE"));
            setResult(Contants.RESULT_CODE_CONFIRM, data);
        }
        // Runs for both buttons. setResult has to come before it for the caller to receive the
        // data.
        finish();
    }
}
