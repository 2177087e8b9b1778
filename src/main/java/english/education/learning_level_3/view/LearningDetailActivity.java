/*
 * Picks one lesson out of the serialised list the caller passes and fills three text views from
 * it. The title and content are rendered as HTML, and the stored yyyy-MM-dd date is rewritten as
 * abbreviated month, two-digit day and year.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.utils.DateUtils;
import english.education.learning_level_3.utils.MyActivity;

import java.util.ArrayList;

/**
 * Shows one lesson: its title, date and content. Opened with the Bundle "LEARNING" holding the
 * list ("objects") and the tapped position ("index").
 */
public class LearningDetailActivity extends MyActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_detail);

        // A missing Bundle throws on the next line, so the screen fails to open.
        Bundle extra = getIntent().getBundleExtra("LEARNING");
        ArrayList<Learning> list = (ArrayList<Learning>) extra.getSerializable("objects");
        // A missing index reads as 0; an index past the end of the list throws from list.get.
        Learning learning = list.get(extra.getInt("index"));

        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(learning.getTitle()));
        ((TextView) findViewById(R.id.tvTime)).setText(DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", learning.getPublished_at()));
        ((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(learning.getContent()));
        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
