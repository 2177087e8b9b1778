/*
 * A dialog with an optional icon, a title, an editable text field and OK/Cancel buttons, whose
 * clicks are reported to a ProcessDialogInput supplied by the caller. The constructor inflates the
 * layout and looks up the views, then setInfo applies the title, starting text and button
 * visibility. setInfo, changeButtonName and setIconTitle can be called again later to change the
 * same views. Cancel calls the listener and closes the dialog, while OK only passes the current
 * text, so the listener must dismiss it.
 */
package english.education.learning_level_3.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import english.education.learning_level_3.R;

public class DialogInput extends Dialog implements View.OnClickListener {

    ProcessDialogInput listener;

    ImageView imgIcon;

    Button btnOk;
    Button btnCancel;


    TextView txtTitle;
    EditText edtContent;
    Activity activity;

    public DialogInput(Context context, String title, String msg, boolean isShowOk, boolean isShowCancel, ProcessDialogInput pro) {
        super(context);
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_input);

        listener = pro;

        imgIcon = findViewById(R.id.dialog_msg_icon);

        txtTitle = findViewById(R.id.dialog_msg_title);
        edtContent = findViewById(R.id.dialog_edt_content);

        btnOk = findViewById(R.id.dialog_msg_btnOK);
        btnOk.setOnClickListener(this);
        btnCancel = findViewById(R.id.dialog_msg_btnCancel);
        btnCancel.setOnClickListener(this);

        setInfo(title, msg, isShowOk, isShowCancel);
    }

    /**
     * title must not be null, since its length is read; an empty title hides the title view.
     */
    public void setInfo(String title, String msg, boolean isShowOk, boolean isShowCancel) {
        // hình của hộp thoại

        imgIcon.setVisibility(View.GONE);

        // tiêu đề của hộp thoại
        if (title.length() > 0) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        } else
            txtTitle.setVisibility(View.GONE);

        // nội dung của hộp thoại
        edtContent.setText(msg);

        if (isShowOk) {
            btnOk.setOnClickListener(this);
            btnOk.setVisibility(View.VISIBLE);
        } else
            btnOk.setVisibility(View.GONE);

        if (isShowCancel) {
            // The Close label is set only when OK is hidden, so a lone Cancel button reads Close;
            // with OK shown its label is left unchanged.
            if (btnOk.getVisibility() == View.GONE) {
                btnCancel.setText("Close");
            }
            btnCancel.setOnClickListener(this);
            btnCancel.setVisibility(View.VISIBLE);
        } else
            btnCancel.setVisibility(View.GONE);
    }

    public void changeButtonName(String btnLeft, String btnRight) {
        btnCancel.setText(btnRight);
        btnOk.setText(btnLeft);
    }

    public void setIconTitle(int resourceIconId) {
        // -1 means no icon and hides the image.
        if (resourceIconId != -1) {
            imgIcon.setBackgroundResource(resourceIconId);
            imgIcon.setVisibility(View.VISIBLE);
        } else
            imgIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            listener.click_Cancel();
            dismiss();
        } else if (v == btnOk) {
            listener.click_Ok(edtContent.getText().toString());
        }
    }

    // sự kiện triggle
    public static abstract class ProcessDialogInput {

        public abstract void click_Cancel();

        public abstract void click_Ok(String content);
    }
}
