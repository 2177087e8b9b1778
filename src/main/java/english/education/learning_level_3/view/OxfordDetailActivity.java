/*
 * Shows one word's full entry in a WebView. The Word arrives under the WORD extra from the list
 * screen. onCreate binds the views and creates the interator, and LoadContent then shows the title
 * and type and asks the interator for the entry by the word's id. On success, the returned HTML
 * fragment is wrapped in a page that pulls styles and scripts from the app's assets, and page
 * script can call back to open a picture screen. On a network error, a notification screen shows
 * the message. The share button sends the app's store address as plain text.
 */
package english.education.learning_level_3.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.OxfordInterator;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.popup.NotificationActivity;
import english.education.learning_level_3.utils.BaseSettup;
import english.education.learning_level_3.utils.MyActivity;

public class OxfordDetailActivity extends MyActivity  implements View.OnClickListener  {

    TextView tvType,tvTitleWord;
    WebView webView;
    ImageView ivClose;
    ImageView ivShare;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    TextView tvNotification;
    ProgressBar progressBar;

    Word word;
    OxfordInterator oxfordInterator=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_detail);

         InitID();

        oxfordInterator=new OxfordInterator(OxfordDetailActivity.this);
         // Read before LoadContent, which uses it straight away for the title, the type and the
         // id.
         word=(Word)getIntent().getSerializableExtra("WORD");
        LoadContent();
        BaseSettup baseSettup=new BaseSettup(OxfordDetailActivity.this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }

    private  void InitID(){

        rlWrapper=(RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);
        tvNotification=(TextView)findViewById(R.id.tvNotification);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        tvTitleWord=(TextView)findViewById(R.id.tvTitleWord);
        ivClose=(ImageView)findViewById(R.id.ivClose);
        webView=(WebView)findViewById(R.id.webview);
        tvType=(TextView)findViewById(R.id.tvType);
        ivShare=(ImageView)findViewById(R.id.ivShare);

        ivClose.setOnClickListener(this);
        ivShare.setOnClickListener(this);

    }

    /**
     * The spinner shows while the request is pending, and both callbacks hide it again.
     */
    private  void LoadContent(){

        tvTitleWord.setText(word.getWord());
        tvType.setText(word.getType());

        progressBar.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        // Wide viewport, JavaScript and DOM storage are switched on before loading, so the page's
        // viewport meta tag and its jQuery-based scripts can take effect.
        webView.getSettings().setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The numeric id becomes a String by concatenation; for example, id 42 is sent as "42".
        oxfordInterator.WordDetail(""+word.getId(), new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String description) {
                // Opening half of the page. The fetched description is inserted inside the
                // main-container div, and htmlEndData closes that div, the body and the html.
                String htmlData = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"oxford/css/interface.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"oxford/css/responsive.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"oxford/css/oxford.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <!--[if gte IE 7 ]>\n" +
                        "        <link href=\"file:///android_asset/oxford/css/oxford-ie.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <![endif]-->\n" +
                        "    <!--[if IE 9]><script type=\"text/javascript\" src=\"file:///android_asset/oxford/js/matchMedia.js\"></script><![endif]-->\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/oxford/js/jquery-3.2.1.min.js\"></script>\n" +
                        "    <script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxford/js/oxford.js\"></script>\n" +
                        "    <script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxford/js/jquery.lightbox-0.5.min.js\"></script>\n" +
                        "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxford/js/init.js\"></script>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div id=\"main-container\" class=\"main-container\">";

                String htmlEndData = "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";

                // File access lets the page load its stylesheets and scripts from the asset
                // folder.
                webView.getSettings().setAllowFileAccess(true);
                // The relative stylesheet paths resolve against the base by replacing its last
                // segment, so they land in the css folder under the oxford assets.
                webView.loadDataWithBaseURL("file:///android_asset/oxford", htmlData + description + htmlEndData, "text/html", "utf-8", null);

                // Page script reaches CallImage through the object named OK. It opens the picture
                // screen with the current word and whatever image name the script passes.
                webView.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void CallImage(String imgName) {

                        Intent intent = new Intent(OxfordDetailActivity.this, OxfordDetailPictureActivity.class);
                        intent.putExtra("WORD", word);
                        intent.putExtra("IMG", imgName);
                        startActivity(intent);
                    }
                }, "OK");

                // Hidden once loading has been started; WebView loads asynchronously, so the page
                // may still be rendering.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onErrorNoNetwork(String message) {
                // On failure, the spinner is hidden and the message is handed to
                // NotificationActivity under the DESCRIPTION key.
                progressBar.setVisibility(View.GONE);
                Intent intent=new Intent(OxfordDetailActivity.this, NotificationActivity.class);
                intent.putExtra("DESCRIPTION",  message);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivClose:
                OxfordDetailActivity.this.finish();
                break;
            case  R.id.ivShare:
                // Sends the store address as plain text through a chooser with an empty title,
                // letting the user pick the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=english.education.learning_level_3");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, ""));
                break;
        }
    }
}
