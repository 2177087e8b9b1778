/*
 * Tests the paths that call the server: reuse and renewal of the access token in Session, error
 * callbacks when nothing answers, the other-apps list, an answer of the wrong shape, and fetching
 * word details and dictionary pages with an offline fallback to what was cached. Requests are
 * answered on other threads, so the tests poll with waitFor. offline() removes the active network
 * so the code takes its no-network branches. Hosts.pointAt moves every Contants address to a local
 * port with nothing listening, which makes every request fail.
 */
package english.education.learning_level_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.MoreAppInterator;
import english.education.learning_level_3.model.Oauth2AccessTokenInterator;
import english.education.learning_level_3.model.entity.MoreApp;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.popup.NotificationActivity;
import english.education.learning_level_3.presenter.MainPresenter;
import english.education.learning_level_3.presenter.WordDetailPresenter;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.DateUtils;
import english.education.learning_level_3.utils.Session;
import english.education.learning_level_3.view.OxfordDetailActivity;
import english.education.learning_level_3.view.UsAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NetworkTest extends AppTestBase {

    /**
     * With no active network info, the app's connectivity checks report offline.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void aStoredTokenIsUsedWhileValidAndAskedAnewOnceExpired() throws Exception {
        // Token stamps are stored as wall-clock text. Formatting the older stamp in this zone and
        // pattern makes it read as two hours back.
        SimpleDateFormat wallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        wallTime.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        // A stamp taken now with expires_in 3600 is still valid, so the stored token is returned
        // unchanged.
        Session.setAccessToken(app, "{\"access_token\":\"kept\",\"expires_in\":3600,\"created_at\":\"" + DateUtils.getDateTime() + "\"}");
        assertEquals("kept", token());

        // Two hours is past the one-hour lifetime, so a new token is requested and stored in
        // Session.
        String twoHoursAgo = wallTime.format(new Date(System.currentTimeMillis() - 7200 * 1000));
        Session.setAccessToken(app, "{\"access_token\":\"kept\",\"expires_in\":3600,\"created_at\":\"" + twoHoursAgo + "\"}");
        String fresh = token();
        assertNotEquals("kept", fresh);
        assertEquals(fresh, Session.getToken(app));
    }

    @Test
    public void aFailedRequestReachesEachCallersErrorPath() throws Exception {
        // stored token data that can't be read is replaced by a new token
        Session.setAccessToken(app, "{\"access_token\":\"kept\"}");
        // Token data without expires_in and created_at cannot be checked for expiry, so a new
        // token is fetched.
        assertNotEquals("kept", token());

        int closed;
        // Binding port 0 picks a free port. Closing it at once leaves nothing listening there, so
        // every connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Hosts.pointAt("http://127.0.0.1:" + closed);
        // An empty stored token makes each call ask for a new token first, so that request fails
        // too.
        Session.setAccessToken(app, "");
        List<Object> errors = new ArrayList<>();
        // Each of the five callers gets an error consumer, and the test waits until all five have
        // reported through onErrorNoNetwork.
        new Oauth2AccessTokenInterator(app).GetToken(new Listener<>(ok -> { }, errors::add));
        new LearningInterator(app).GetPostServer(0, new Listener<>(ok -> { }, errors::add));
        new MainPresenter(null, app).CheckVersion("0.9", new Listener<>(ok -> { }, errors::add));
        MoreAppInterator.GetListMoreApp(app, new Listener<>(ok -> { }, errors::add));
        new WordDetailPresenter(null, app).WordDetail(3, "cat", Contants.DICT_ENGLISH_12, new Listener<>(ok -> { }, errors::add));
        waitFor(() -> errors.size() == 5);

        // When the fetch fails, the dictionary page hides its progress bar and opens
        // NotificationActivity.
        OxfordDetailActivity page = open(OxfordDetailActivity.class, new Intent().putExtra("WORD", new Word(2, "bicycle", "", "noun", "", "", "", "", "", 0)));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(NotificationActivity.class.getName(), next(page).getComponent().getClassName());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        UsAppActivity apps = open(UsAppActivity.class);
        waitFor(() -> apps.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsAreListedAndOpenTheirStorePage() throws Exception {
        // Fetches a valid token first, so the list request is sent with it.
        token();
        UsAppActivity screen = open(UsAppActivity.class);
        // The adapter is set only once the answer arrives off the main thread.
        waitFor(() -> screen.recyclerList.getAdapter() != null);

        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        RecyclerView list = layout(screen);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("English Dictionary", text(row(list, 0), R.id.tvTitle));
        row(list, 1).performClick();
        // Clicking a row opens the store page for that app's package as the intent data.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=english.education.learning_level_1"), next(screen).getData());
    }

    @Test
    public void anAnswerOfBadJsonGivesNoApps() throws Exception {
        List<ArrayList<MoreApp>> answers = new ArrayList<>();
        token();
        // Points the list request at the version-check endpoint. Its answer does not parse as an
        // app list, and the listener still gets onSuccess with an empty list.
        Contants.API_MORE_APP = Contants.API_CHECK_VERSION;
        MoreAppInterator.GetListMoreApp(app, new Listener<>(answers::add));
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0).isEmpty());
    }

    @Test
    public void aWordDetailIsFetchedOnceThenReadFromTheCache() throws Exception {
        token();
        List<String> details = new ArrayList<>();
        WordDetailPresenter presenter = new WordDetailPresenter(null, app);
        presenter.WordDetail(3, "cat", Contants.DICT_ENGLISH_12, new Listener<>(details::add));
        waitFor(() -> details.size() == 1);
        assertTrue(details.get(0).contains("A small animal with soft fur"));

        // The first answer is cached, so the same word is read again offline at once, with
        // identical content.
        offline();
        presenter.WordDetail(3, "cat", Contants.DICT_ENGLISH_12, new Listener<>(details::add));
        assertEquals(details.get(0), details.get(1));
        // a word never fetched can't be read offline
        presenter.WordDetail(2, "book", Contants.DICT_ENGLISH_21, new Listener<>(details::add, details::add));
        // A word never fetched has nothing cached. Offline, it goes to the error consumer with
        // this fixed text.
        assertEquals("No connect network!", details.get(2));
    }

    @Test
    public void aWordTheServerLacksGetsNoResult() throws Exception {
        token();
        List<String> details = new ArrayList<>();
        // When the server has no entry for "cattle", the presenter hands back a fixed no-result
        // paragraph.
        new WordDetailPresenter(null, app).WordDetail(4, "cattle", Contants.DICT_ENGLISH_12, new Listener<>(details::add));
        waitFor(() -> details.size() == 1);
        assertEquals("<p class=\"no_result\">No Result</p>", details.get(0));
    }

    @Test
    public void anOxfordPageIsFetchedOnceThenShownOffline() throws Exception {
        token();
        Word bicycle = new Word(2, "bicycle", "", "noun", "transport", "", "", "", "", 0);
        OxfordDetailActivity page = open(OxfordDetailActivity.class, new Intent().putExtra("WORD", bicycle));
        WebView webView = page.findViewById(R.id.webview);
        // The page is shown through loadDataWithBaseURL once the fetch ends off the main thread.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("a vehicle with two wheels"));
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals("bicycle", text(page.getWindow().getDecorView(), R.id.tvTitleWord));

        offline();
        // Offline, the page cached by the first visit is shown at once.
        OxfordDetailActivity again = open(OxfordDetailActivity.class, new Intent().putExtra("WORD", bicycle));
        assertTrue(shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("a vehicle with two wheels"));

        // a page never fetched can't be shown offline: the notice opens
        OxfordDetailActivity apple = open(OxfordDetailActivity.class, new Intent().putExtra("WORD", new Word(1, "apple", "", "noun", "", "", "", "", "", 0)));
        // Apple was never fetched, so offline the notice opens with the no_internet text, and the
        // progress bar is hidden.
        Intent notice = next(apple);
        assertEquals(NotificationActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(app.getString(R.string.no_internet), notice.getStringExtra("DESCRIPTION"));
        assertEquals(View.GONE, apple.findViewById(R.id.progressBar).getVisibility());
    }
}
