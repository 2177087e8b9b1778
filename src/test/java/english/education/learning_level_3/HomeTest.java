/*
 * Checks the lesson home screen against the local server. On first start it gets a token and
 * fetches and stores lessons; later starts fetch only newer lessons; an older app version is told
 * to update; scrolling loads further pages; and the side menu opens each screen.
 */
package english.education.learning_level_3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import english.education.learning_level_3.learningenglish.video.LearningEnglishHomeActivity;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.popup.NotificationActivity;
import english.education.learning_level_3.utils.Session;
import english.education.learning_level_3.view.FavouriteLearningActivity;
import english.education.learning_level_3.view.HistoryLearningActivity;
import english.education.learning_level_3.view.OxfordActivity;
import english.education.learning_level_3.view.RecordActivity;
import english.education.learning_level_3.view.SettingActivity;
import english.education.learning_level_3.view.UsAppActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestBase {

    /**
     * Reads stored lessons back through LearningInterator page 1, the same path the screens use,
     * so fields come back decoded.
     */
    private List<Learning> stored() {
        List<Learning> all = new ArrayList<>();
        new LearningInterator(app).GetListPost(1, new Listener<ArrayList<Learning>>(all::addAll));
        return all;
    }

    @Test
    public void firstStartFetchesStoresAndShowsTheLessons() throws Exception {
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        // The adapter may still be null before the fetch ends, so the wait checks for it before
        // counting four lessons.
        waitFor(() -> layout(home).getAdapter() != null && layout(home).getAdapter().getItemCount() == 4);

        // On the way, a token was fetched and saved in Session.
        assertFalse(Session.getToken(app).isEmpty());
        RecyclerView list = layout(home);
        assertEquals("At the Doctor's", text(row(list, 0), R.id.tvTitle));
        assertEquals("Nov 23, 2026", text(row(list, 0), R.id.tvTime));
        // stored encoded, read back decoded; the level 2 lesson is not fetched
        List<Learning> stored = stored();
        assertEquals(4, stored.size());
        // The audio path and code equal plain text, so reading back undoes the encoding applied
        // when storing.
        assertEquals("/media/audio/l3-104.mp3", stored.get(0).getAudio());
        assertEquals("L3-104", stored.get(0).getCode());
        // version 1.0 is the current one: no message
        assertNull(next(home));
    }

    @Test
    public void fetchesOnlyTheLessonsNewerThanTheNewestStored() throws Exception {
        // With lesson 102 already stored, only newer server lessons are fetched, so two fetched
        // rows plus the stored one make three.
        repo().AddLearningItem(lesson(102, "Stored", 1));
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        waitFor(() -> layout(home).getAdapter().getItemCount() == 3);

        RecyclerView list = layout(home);
        assertEquals("At the Doctor's", text(row(list, 0), R.id.tvTitle));
        // The stored lesson sorts last, below the newer fetched ones.
        assertEquals("Stored", text(row(list, 2), R.id.tvTitle));
    }

    @Test
    public void anOlderVersionIsToldOfTheNewOne() throws Exception {
        // Lowers the installed version name so that the home screen's version check finds a newer
        // one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        // The check answers asynchronously, so the test waits for any started activity.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent message = next(home);
        assertEquals(NotificationActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("Version 1.0 is out. Update the app to get the newest lessons.", message.getStringExtra("DESCRIPTION"));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageOnce() throws Exception {
        // Stores 120 lessons with ids 201 to 320, enough for more than two pages.
        for (int id = 1; id <= 120; id++) {
            repo().AddLearningItem(lesson(id + 200, "Lesson " + id, 0));
        }
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        RecyclerView list = layout(home);
        // The first load shows 51 rows for the 120 stored lessons.
        assertEquals(51, list.getAdapter().getItemCount());

        // Each scroll to the end adds a page: 51 becomes 101, then 120 once every lesson shows,
        // and the third scroll adds nothing.
        for (int expected : new int[]{101, 120, 120}) {
            // a few more pixels while the page still loads ask for no other page
            list.scrollBy(0, 1000000);
            list.scrollBy(0, -10);
            // Idling runs the posted page load before the count is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(expected, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void theMenuOpensFromTheRightAndEachRowOpensItsScreen() throws Exception {
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.ivMore).performClick();
        // Sixty frames of 16 ms give the drawer's settle animation time to finish; computeScroll
        // advances it each frame.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // The home content rlHome is hidden while the drawer is open.
        assertEquals(View.GONE, home.findViewById(R.id.rlHome).getVisibility());

        // Each menu row is paired with the screen it starts or, for the last two rows, an address
        // opened with ACTION_VIEW.
        Object[][] rows = {
                {R.id.rlVideoLearning, LearningEnglishHomeActivity.class}, {R.id.rlFavourite, FavouriteLearningActivity.class},
                {R.id.rlHistory, HistoryLearningActivity.class}, {R.id.rlOxford, OxfordActivity.class},
                {R.id.rlRecord, RecordActivity.class}, {R.id.rlSetting, SettingActivity.class},
                {R.id.rlUsApp, UsAppActivity.class},
                {R.id.rlRating, "https://play.google.com/store/apps/details?id=english.education.learning_level_3"},
                {R.id.rlAboutWebsite, "https://dictionary-site.example"}};
        View menu = home.findViewById(R.id.fragment_navigation_drawer);
        for (Object[] row : rows) {
            menu.findViewById((Integer) row[0]).performClick();
            // next consumes each started Intent, so every row's start is checked on its own.
            Intent intent = next(home);
            if (row[1] instanceof Class) {
                assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(Uri.parse((String) row[1]), intent.getData());
            }
        }
        // Back with the drawer open closes the drawer instead of leaving the screen.
        home.onBackPressed();
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // The home screen stays open once the drawer has closed.
        assertFalse(home.isFinishing());
    }
}
