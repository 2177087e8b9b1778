/*
 * Reads the tapped Word from the serialised list in the starting Bundle and the dictionary
 * language from Session, then makes two separate presenter calls: one for the word's HTML detail
 * and one for its favourite flag. Each answer comes back through a listener that hands it to the
 * presenter's matching Result method. In this class the page changes only in ResultDetail and the
 * star only in ResultCheckFavourite, and a tap on the star sends the star's current state so that
 * it can be flipped.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.presenter.WordDetailPresenter;
import english.education.learning_level_3.utils.MyActivity;
import english.education.learning_level_3.utils.Session;

import java.util.ArrayList;

/**
 * Shows one word, its detail from the chosen dictionary and its favourite star. Opened with the
 * Bundle "WORD" holding the list ("objects") and the tapped position ("index").
 */
public class WordDetailActivity extends MyActivity implements WordDetailView, View.OnClickListener {
    ImageView ivClose, ivStart;
    WebView webView;
    Word word;
    /**
     * Read once at creation, so a language switch made while this screen is open takes effect only
     * when it is reopened.
     */
    String lang;
    WordDetailPresenter wordDetailPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);

        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivStart = (ImageView) findViewById(R.id.ivStart);
        webView = (WebView) findViewById(R.id.webview);
        ivClose.setOnClickListener(this);
        ivStart.setOnClickListener(this);

        Bundle extra = getIntent().getBundleExtra("WORD");
        ArrayList<Word> list = (ArrayList<Word>) extra.getSerializable("objects");
        // A missing index reads as 0; an index past the end of the list throws.
        word = list.get(extra.getInt("index"));
        lang = Session.getLangSwitch(this);
        ((TextView) findViewById(R.id.tvTitleWord)).setText(word.getWord());

        wordDetailPresenter = new WordDetailPresenter(this, this);
        // The no-network message goes to the same ResultWordDetail as a real detail, so either one
        // is handled as the page content.
        wordDetailPresenter.WordDetail(word.getId(), word.getMpa(), lang, new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String detail) {
                wordDetailPresenter.ResultWordDetail(detail);
            }

            @Override
            public void onErrorNoNetwork(String message) {
                wordDetailPresenter.ResultWordDetail(message);
            }
        });
        // Its no-network branch does nothing, so the star keeps the state the layout gave it.
        wordDetailPresenter.CheckFavourite(lang, word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean isFavourite) {
                wordDetailPresenter.ResultCheckFavourite(isFavourite);
            }

            @Override
            public void onErrorNoNetwork(Boolean isFavourite) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivStart:
                // Sends the state before the tap: 1 removes the favourite, 0 adds it.
                wordDetailPresenter.SetFavourite(lang, word.getId(), ivStart.isSelected() ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isFavourite) {
                        // The star follows the answer, not the tap. It changes only when the
                        // presenter reports the new state and stays as it was if the no-network
                        // branch runs.
                        wordDetailPresenter.ResultCheckFavourite(isFavourite);
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean isFavourite) {

                    }
                });
                break;
        }
    }

    @Override
    public void ResultDetail(String detail) {
        // With a null base URL, relative links in the detail HTML are not resolved against any
        // site. The text is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
    }

    @Override
    public void ResultCheckFavourite(boolean isFavourite) {
        // Selected draws the star as a favourite and is also the value the next tap sends, so the
        // display and the request read the same state.
        ivStart.setSelected(isFavourite);
    }
}
