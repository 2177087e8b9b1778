/*
 * Shows a bundled rules or help page in a WebView, with a matching title, a close button and a
 * footer banner.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.utils.BaseSettup;

public class RulesActivity extends AppCompatActivity {

    WebView webview;
    ImageView ivClose;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        rlWrapper=(RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);
        tvTitle=(TextView)findViewById(R.id.tvTitle);

        BaseSettup baseSettup=new BaseSettup(RulesActivity.this);
        // Uses the ads_2 banner id, while the Oxford screens use ads_1.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2),rlWrapper,rlContent);

        webview=(WebView)findViewById(R.id.webview);
        ivClose=(ImageView)findViewById(R.id.ivClose);
        // Only the exact value RULE picks the rules page, and every other TYPE value gets the help
        // page. The TYPE extra must be supplied, because equals is called on it.
        if(getIntent().getStringExtra("TYPE").equals("RULE")){
            tvTitle.setText("RULES");
            webview.loadUrl("file:///android_asset/rules/rules.html");
        }else {
            tvTitle.setText("HELP");
            webview.loadUrl("file:///android_asset/help/help.html");
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RulesActivity.this.finish();
            }
        });

    }
}
