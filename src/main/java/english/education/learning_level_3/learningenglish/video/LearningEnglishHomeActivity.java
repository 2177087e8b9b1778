/*
 * Home screen that shows the stored lessons, the first page and then more as the user scrolls.
 * onCreate lets the parent build the screen and list, then asks for a token. Only when the token
 * arrives does it fetch new lessons from the server and check the app version, starting both
 * requests one after the other without waiting. New lessons trigger LoadList, which resets to page
 * 1, replaces the list and hooks the adapter's load-more callback to LoadMore. LoadMore asks for
 * the page after page and appends what comes back to the list.
 */
package english.education.learning_level_3.learningenglish.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.listener.OnLoadMoreListener;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.Oauth2AccessTokenInterator;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.popup.NotificationActivity;
import english.education.learning_level_3.presenter.MainPresenter;
import english.education.learning_level_3.view.HistoryLearningActivity;
import english.education.learning_level_3.view.MainView;

import java.util.ArrayList;

/**
 * The lessons home and the app's start: the lesson list of HistoryLearningActivity over every
 * stored lesson, a page at a time. At start it gets a token, fetches the lessons newer than the
 * newest stored one and checks the app's version.
 */
public class LearningEnglishHomeActivity extends HistoryLearningActivity implements MainView {

    //Trang đã hiển thị cuối cùng
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.lessons);

        final MainPresenter mainPresenter = new MainPresenter(this, this);
        // Both requests below run only when the token request succeeds. With no network, neither
        // runs.
        new Oauth2AccessTokenInterator(this).GetToken(new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String token) {
                // list holds page 1, highest id first.
                int last_id = list.size() > 0 ? list.get(0).getId() : 0;
                // Sends the top stored id, or 0 when the list is empty. The list is reloaded only
                // when the server returns at least one lesson.
                learningInterator.GetPostServer(last_id, new LoadCallBackListenerOut<ArrayList<Learning>>() {
                    @Override
                    public void onSuccess(ArrayList<Learning> object) {
                        if (object.size() > 0) {
                            LoadList(showList);
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(ArrayList<Learning> object) {

                    }
                });
                // Sends the installed version name. An answer is handed to the presenter's
                // ResultCheckVersion.
                mainPresenter.CheckVersion(getVersion(), new LoadCallBackListenerOut<String>() {
                    @Override
                    public void onSuccess(String message) {
                        mainPresenter.ResultCheckVersion(message);
                    }

                    @Override
                    public void onErrorNoNetwork(String message) {

                    }
                });
            }

            @Override
            public void onErrorNoNetwork(String message) {

            }
        });
    }

    /**
     * Falls back to "" when the package manager can't find this package.
     */
    private String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Page 1 of the stored lessons; scrolling near the end of the list adds the next page.
     */
    @Override
    protected void LoadList(final LoadCallBackListenerOut<ArrayList<Learning>> listener) {
        // Reset here so that LoadMore counts on from page 1 after any reload.
        page = 1;
        learningInterator.GetListPost(page, new LoadCallBackListenerOut<ArrayList<Learning>>() {
            @Override
            public void onSuccess(ArrayList<Learning> object) {
                // list now refers to page 1, and LoadMore appends to whatever list refers to.
                list = object;
                listener.onSuccess(object);
                // The load-more hook is attached only if the adapter already exists at this point.
                if (learningAdapter != null) {
                    learningAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Rows can't change inside the scroll callback itself.
                            recyclerList.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadMore();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Learning> object) {

            }
        });
    }

    private void LoadMore() {
        learningInterator.GetListPost(page + 1, new LoadCallBackListenerOut<ArrayList<Learning>>() {
            @Override
            public void onSuccess(ArrayList<Learning> object) {
                // The adapter shows list itself, so the next page is added to it.
                if (object.size() > 0) {
                    // page advances only when a page has rows, so after an empty page the next
                    // scroll asks for the same page again. Example: with page 2 and 40 rows, a
                    // page 3 of 20 rows sets page to 3 and inserts rows 40 to 59.
                    page++;
                    int start = list.size();
                    list.addAll(object);
                    learningAdapter.notifyItemRangeInserted(start, object.size());
                }
                // Called whether or not the page had rows.
                learningAdapter.setLoaded();
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Learning> object) {

            }
        });
    }

    /**
     * An empty message means this version is current.
     */
    @Override
    public void CheckVersion(String message) {
        // The message reaches NotificationActivity under the DESCRIPTION extra key.
        if (message.length() > 0) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("DESCRIPTION", message);
            startActivity(intent);
        }
    }
}
