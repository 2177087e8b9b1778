/*
 * Drives the settings screen and the screens reached from it, checking what each action does. The
 * confirm-popup tests start the popup by hand, click it, and feed its result back to the settings
 * screen with receiveResult, because Robolectric does not route results between activities itself.
 * The banner test counts app starts through AdsInterator and uses the ad network classes shown
 * here, whose windows close by dismissing the latest dialog. The record test creates real files in
 * the app's files folder and checks that they are deleted along with their rows. Shared helpers
 * such as open, next, text, row and layout come from AppTestBase.
 */
package english.education.learning_level_3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import english.education.learning_level_3.ads.Admob;
import english.education.learning_level_3.model.AdsInterator;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.WordDetailInterator;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.model.entity.Record;
import english.education.learning_level_3.popup.ConfirmNotification2Activity;
import english.education.learning_level_3.utils.BaseSettup;
import english.education.learning_level_3.utils.Session;
import english.education.learning_level_3.view.RecordActivity;
import english.education.learning_level_3.view.RulesActivity;
import english.education.learning_level_3.view.SettingActivity;
import english.education.learning_level_3.view.SwitchLanguageActivity;
import english.education.learning_level_3.view.UsAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

public class SettingsTest extends AppTestBase {

    /**
     * Admob.BannerFooter adds its "Ad" box to the end of the wrapper it is given, so looking only
     * at the wrapper's last child is enough to tell whether a banner was placed.
     */
    private static boolean hasBanner(Activity activity) {
        ViewGroup wrapper = activity.findViewById(R.id.rlWrapper);
        View last = wrapper.getChildAt(wrapper.getChildCount() - 1);
        return last instanceof TextView && ((TextView) last).getText().toString().equals("Ad");
    }

    /**
     * Collects the favourite lessons through the interactor's listener and counts them. The size
     * is read right after GetListPostFavourite returns.
     */
    private int favourites() {
        ArrayList<Learning> list = new ArrayList<>();
        new LearningInterator(app).GetListPostFavourite(new Listener<>(list::addAll));
        return list.size();
    }

    @Test
    public void favouritesAndHistoryAreClearedOnlyAfterTheConfirm() {
        // The lesson is stored first so that the favourite and history entries refer to an
        // existing lesson with id 7.
        repo().AddLearningItem(lesson(7, "Seven", 1));
        repo().AddFavourite(7);
        repo().addLearningHistory(7);
        SettingActivity settings = open(SettingActivity.class);

        settings.findViewById(R.id.rlClearFavourite).performClick();
        // Clicking the row starts the popup for a result; the intent is kept so the same request
        // can be answered twice.
        Intent confirm = shadowOf(settings).getNextStartedActivityForResult().intent;
        ConfirmNotification2Activity popup = open(ConfirmNotification2Activity.class, confirm);
        assertEquals("Clear Favourites", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        // Cancel finishes the popup, and feeding back its result must leave the favourite in
        // place, checked as a count of 1.
        popup.findViewById(R.id.btnCancel).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(settings).receiveResult(confirm, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(1, favourites());

        // The popup is opened a second time with the same intent, which here amounts to the user
        // tapping the row again.
        popup = open(ConfirmNotification2Activity.class, confirm);
        assertEquals("Yes", ((TextView) popup.findViewById(R.id.btnOk)).getText().toString());
        popup.findViewById(R.id.btnOk).performClick();
        shadowOf(settings).receiveResult(confirm, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(0, favourites());
        // A successful clear also shows the "Success" toast.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        ArrayList<Learning> history = new ArrayList<>();
        settings.findViewById(R.id.rlClearHistory).performClick();
        confirm = shadowOf(settings).getNextStartedActivityForResult().intent;
        popup = open(ConfirmNotification2Activity.class, confirm);
        popup.findViewById(R.id.btnOk).performClick();
        shadowOf(settings).receiveResult(confirm, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        new LearningInterator(app).GetListPostHistory(new Listener<>(history::addAll));
        assertTrue(history.isEmpty());
    }

    @Test
    public void theNotificationSwitchIsKeptAndFollowsTheTopic() {
        // The topic name is the same string resource that names the default notification channel.
        String topic = app.getString(R.string.default_notification_channel_name);
        Switch notifications = open(SettingActivity.class).findViewById(R.id.SwitchNotifications);
        // The switch is on by default, as Session.getNotificationsSwitch also returns true on a
        // fresh install.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(Session.getNotificationsSwitch(app));
        assertFalse(FirebaseMessaging.getInstance().isSubscribed(topic));
        // A newly opened settings screen must read the saved value and show the switch off.
        assertFalse(((Switch) open(SettingActivity.class).findViewById(R.id.SwitchNotifications)).isChecked());
        // The original screen's switch is clicked again, turning notifications back on, which
        // subscribes the app to the topic again.
        notifications.performClick();
        assertTrue(FirebaseMessaging.getInstance().isSubscribed(topic));
    }

    @Test
    public void theFooterBannerShowsFromTheNinthStartUntilAnAdIsWatched() {
        // The first open counts as start 1, and no banner is shown yet.
        assertFalse(hasBanner(open(RulesActivity.class, new Intent().putExtra("TYPE", "RULE"))));
        // OpenApp is called eight more times, for starts 2 through 9, so the next screen is opened
        // after the ninth start.
        for (int start = 2; start <= 9; start++) {
            new AdsInterator(app).OpenApp();
        }
        SettingActivity settings = open(SettingActivity.class);
        assertTrue(hasBanner(settings));

        // closed before its end: no reward
        settings.findViewById(R.id.rlDisableAdsView).performClick();
        // Dismissing the rewarded ad runs its dismiss listener, which removes the pending reward
        // callback before it fires and reports onAdClosed.
        ShadowDialog.getLatestDialog().dismiss();
        // idle runs only the tasks that are already due. The reward is posted REWARD_AFTER_MS
        // later, so it does not run here.
        shadowOf(getMainLooper()).idle();
        assertEquals("Close Ads", ShadowToast.getTextOfLatestToast());
        assertTrue(hasBanner(open(SettingActivity.class)));

        settings.findViewById(R.id.rlDisableAdsView).performClick();
        // Advancing the clock by exactly REWARD_AFTER_MS runs the posted reward while the ad
        // window is still open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Admob.REWARD_AFTER_MS));
        assertEquals("Disable Ads Success", ShadowToast.getTextOfLatestToast());
        assertFalse(hasBanner(open(SettingActivity.class)));

        // the next start turns ads on again; closing a full-screen ad turns them off
        new AdsInterator(app).OpenApp();
        // SetAdsFullScreen("video") shows a non-rewarded ad window, and dismissing it reports
        // onAdClosed with no reward.
        new BaseSettup(settings).SetAdsFullScreen("video");
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertFalse(hasBanner(open(SettingActivity.class)));
    }

    @Test
    public void eachSettingsRowOpensItsScreenOrLink() {
        SettingActivity settings = open(SettingActivity.class);
        // Each row pairs a view id with what a click must start: an activity class, compared by
        // component class name, or a link, compared with the intent's data Uri.
        Object[][] rows = {
                {R.id.rlRules, RulesActivity.class}, {R.id.rlHelp, RulesActivity.class}, {R.id.rlUsApp, UsAppActivity.class},
                {R.id.btnRateOk, "https://play.google.com/store/apps/details?id=english.education.learning_level_3"},
                {R.id.rlFanpage, "https://fb.com/sample-page"}, {R.id.rlAboutWebsite, "https://app-site.example"}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            // next reads the next activity started from the settings screen, so each click is
            // checked against the intent it produced.
            Intent intent = next(settings);
            if (row[1] instanceof Class) {
                assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(Uri.parse((String) row[1]), intent.getData());
            }
        }
        settings.findViewById(R.id.rlTellFiends).performClick();
        // Tell-friends starts a share chooser rather than a named screen.
        assertEquals(Intent.ACTION_CHOOSER, next(settings).getAction());
        settings.findViewById(R.id.rlRemoveAds).performClick();
        // Remove-ads starts no activity at all.
        assertNull(next(settings));
        settings.findViewById(R.id.btnRateCancel).performClick();
        // Cancelling the rating hides the whole rating box, not only the button.
        assertEquals(View.GONE, settings.findViewById(R.id.rlBoxRate).getVisibility());
    }

    @Test
    public void rulesAndHelpShowTheirPages() throws Exception {
        // Each row holds the TYPE extra, the title the screen shows, and the asset page loaded
        // into the WebView.
        for (String[] page : new String[][]{{"RULE", "RULES", "rules/rules.html"}, {"HELP", "HELP", "help/help.html"}}) {
            RulesActivity rules = open(RulesActivity.class, new Intent().putExtra("TYPE", page[0]));
            assertEquals(page[1], text(rules.getWindow().getDecorView(), R.id.tvTitle));
            assertEquals("file:///android_asset/" + page[2], shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
            // The asset file itself must contain an h2 heading that starts with the title's first
            // letter, so a missing or swapped page fails here.
            assertTrue(new String(app.getAssets().open(page[2]).readAllBytes()).contains("<h2>" + page[1].charAt(0)));
            rules.findViewById(R.id.ivClose).performClick();
            assertTrue(rules.isFinishing());
        }
    }

    @Test
    public void theLanguageWindowOffersBothDictionaries() {
        SwitchLanguageActivity window = open(SwitchLanguageActivity.class);
        // The two language rows show these labels, whatever their ids suggest.
        assertEquals("English - English", text(window.getWindow().getDecorView(), R.id.tvEnglishSpanish));
        assertEquals("Vietnamese - English", text(window.getWindow().getDecorView(), R.id.tvSpanishEnglish));
    }

    @Test
    public void recordsAreListedAndRemovedWithTheirFiles() throws Exception {
        WordDetailInterator records = new WordDetailInterator(app);
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(app.getFilesDir(), "you_" + i + ".mp3");
            assertTrue(files[i].createNewFile());
            // Record 0 is saved with 0 in the fifth field and the others with 1, and each gets its
            // own date string ending in 01, 02 or 03.
            records.AddGhiAm(new Record(0, "you_" + i, files[i].getPath(), "apple", i == 0 ? 0 : 1, "2026-12-0" + (i + 1)));
        }
        RecordActivity screen = open(RecordActivity.class);
        // the unsaved record went with its file
        assertFalse(files[0].exists());
        RecyclerView list = layout(screen);
        // Only the two records saved with 1 are listed. The first row is you_2, which was added
        // last and carries the latest date string.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("you_2", text(row(list, 0), R.id.tvTitle));

        // Removing the first row must delete only you_2's file. you_1's file stays, one row is
        // left, and a toast confirms the removal.
        row(list, 0).findViewById(R.id.ivRemove).performClick();
        assertFalse(files[2].exists());
        assertTrue(files[1].exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Remove file record success", ShadowToast.getTextOfLatestToast());
    }
}
