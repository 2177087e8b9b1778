/*
 * Robolectric tests that drive the lesson screens through their views: the history and favourites
 * lists, the home list, the detail page, audio playback from a list's first row, and the audio
 * download and delete flow. Each test first stores lessons in the repository, then opens screens,
 * clicks views and checks visibility, selection, stored history and toasts.
 * LearningAdapter.mPlayer and LearningAdapter.playTime are static, so every screen shares one
 * current player. The tests check which lesson's data source that player holds and that a player
 * that has been replaced reaches END. The download test changes Contants.AUDIO_HOST for a while
 * and restores it.
 */
package english.education.learning_level_3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import english.education.learning_level_3.adapter.LearningAdapter;
import english.education.learning_level_3.learningenglish.video.LearningEnglishHomeActivity;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.popup.ConfirmNotification2Activity;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.view.FavouriteLearningActivity;
import english.education.learning_level_3.view.HistoryLearningActivity;
import english.education.learning_level_3.view.LearningDetailActivity;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LessonsTest extends AppTestBase {

    /**
     * Reads the stored history through LearningInterator into a fresh list. Callers index the list
     * right away, so they rely on GetListPostHistory calling the listener before it returns.
     */
    private ArrayList<Learning> history() {
        ArrayList<Learning> list = new ArrayList<>();
        new LearningInterator(app).GetListPostHistory(new Listener<>(list::addAll));
        return list;
    }

    @Test
    public void emptyHistoryAndFavouritesSayNoResult() {
        // FavouriteLearningActivity is a subclass of HistoryLearningActivity, so one loop checks
        // both screens through the same recyclerList field. With nothing stored, each screen shows
        // the notice and hides the list.
        for (Class<? extends HistoryLearningActivity> screen : new Class[]{HistoryLearningActivity.class, FavouriteLearningActivity.class}) {
            HistoryLearningActivity activity = open(screen);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotification).getVisibility());
            assertEquals("No result", text(activity.getWindow().getDecorView(), R.id.tvNotification));
            assertEquals(View.GONE, activity.recyclerList.getVisibility());
        }
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteThatTheFavouritesScreenLists() {
        // Both lessons go into history, and the list shows them latest first: lesson 8 is row 0
        // and lesson 7 is row 1. The star clicked below therefore marks lesson 7, which is why the
        // favourites screen lists "Seven".
        repo().AddLearningItem(lesson(7, "Seven", 0));
        repo().AddLearningItem(lesson(8, "Eight", 0));
        repo().addLearningHistory(7);
        repo().addLearningHistory(8);
        HistoryLearningActivity history = open(HistoryLearningActivity.class);
        View star = row(layout(history), 1).findViewById(R.id.ivStart);
        assertFalse(star.isSelected());
        star.performClick();
        assertTrue(star.isSelected());

        FavouriteLearningActivity favourites = open(FavouriteLearningActivity.class);
        assertEquals("Favourites", text(favourites.getWindow().getDecorView(), R.id.tvTitle));
        RecyclerView list = layout(favourites);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Seven", text(row(list, 0), R.id.tvTitle));
        assertTrue(row(list, 0).findViewById(R.id.ivStart).isSelected());

        // The star still belongs to the history screen opened earlier. A second click removes the
        // favourite, and a newly opened favourites screen then finds nothing.
        star.performClick();
        assertFalse(star.isSelected());
        assertEquals("No result", text(open(FavouriteLearningActivity.class).getWindow().getDecorView(), R.id.tvNotification));
    }

    @Test
    public void openingALessonRecordsItMarksItCompletedAndShowsIt() {
        // The home list puts 308 above 307, so row 1 is lesson 307. Its completed mark stays
        // hidden until the lesson is opened.
        repo().AddLearningItem(lesson(307, "Seven", 0));
        repo().AddLearningItem(lesson(308, "Eight", 0));
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        RecyclerView list = layout(home);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rlCompleted).getVisibility());

        row(list, 1).findViewById(R.id.rlTitle).performClick();
        Intent detail = next(home);
        assertEquals(LearningDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bundle carries the row position, not the lesson id.
        assertEquals(1, detail.getBundleExtra("LEARNING").getInt("index"));
        // Opening the lesson adds 307 to history with status 1, and status 1 is what makes the
        // completed mark visible on the history screen.
        assertEquals(307, history().get(0).getId());
        assertEquals(1, history().get(0).getStatus());
        assertEquals(View.VISIBLE, row(layout(open(HistoryLearningActivity.class)), 0).findViewById(R.id.rlCompleted).getVisibility());

        // The detail screen is started with the same intent the home launched, so it reads that
        // row's index.
        LearningDetailActivity screen = open(LearningDetailActivity.class, detail);
        View page = screen.getWindow().getDecorView();
        assertEquals("Seven", text(page, R.id.tvTitle));
        assertEquals("Nov 02, 2026", text(page, R.id.tvTime));
        assertEquals("Text 307", text(page, R.id.tvContent).trim());
        page.findViewById(R.id.ivClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFirstRowPlaysSeeksAndPausesTheLessonAudio() {
        // Only the first row shows the audio panel. "01:00" is the player's duration of 60 s
        // written as minutes and seconds.
        repo().AddLearningItem(lesson(307, "Seven", 0));
        LearningEnglishHomeActivity home = open(LearningEnglishHomeActivity.class);
        View first = row(layout(home), 0);
        View play = first.findViewById(R.id.ivPlayAudio);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlAudio).getVisibility());
        assertEquals("01:00", text(first, R.id.tvTimeAudio));

        play.performClick();
        assertTrue(play.isSelected());
        assertTrue(LearningAdapter.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, first.findViewById(R.id.seek_bar).getVisibility());
        SeekBar seek = first.findViewById(R.id.seek_bar);
        // The seek bar works in percent of the duration: 50 of 60000 ms gives 30000 ms, and
        // playTime holds that position in seconds, which is 30. The seek runs on the touch event,
        // so the test sends an ACTION_DOWN and runs the queued main-looper tasks before it reads
        // the position.
        seek.setProgress(50);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(30000, LearningAdapter.mPlayer.getCurrentPosition());
        assertEquals(30, (int) LearningAdapter.playTime);
        play.performClick();
        assertFalse(play.isSelected());
        assertFalse(LearningAdapter.mPlayer.isPlaying());
    }

    /**
     * Builds the source each first row's player is expected to load for a lesson id, to compare
     * with the shadow player's data source.
     */
    private static DataSource audioOf(int lesson) {
        return DataSource.toDataSource(Contants.MEDIA_HOST + "/media/audio/l3-" + lesson + ".mp3");
    }

    @Test
    public void eachListsFirstRowPlaysItsOwnLessonAndLetsTheOldPlayerGo() {
        repo().AddLearningItem(lesson(307, "Seven", 0));
        repo().AddLearningItem(lesson(308, "Eight", 0));
        repo().addLearningHistory(307);
        // A controller is used so the same home screen can be paused, stopped and resumed later
        // while another screen takes over the shared player.
        ActivityController<LearningEnglishHomeActivity> home = Robolectric.buildActivity(LearningEnglishHomeActivity.class).setup();
        RecyclerView list = layout(home.get());
        MediaPlayer homePlayer = LearningAdapter.mPlayer;
        assertEquals(audioOf(308), shadowOf(homePlayer).getDataSource());
        home.pause().stop();

        // The history screen lists only lesson 307. Running the looper lets its first row's player
        // finish preparing before the click.
        View play = row(layout(open(HistoryLearningActivity.class)), 0).findViewById(R.id.ivPlayAudio);
        shadowOf(getMainLooper()).idle();
        play.performClick();
        assertEquals(audioOf(307), shadowOf(LearningAdapter.mPlayer).getDataSource());
        assertTrue(LearningAdapter.mPlayer.isPlaying());
        // Once the history row took over, the home screen's earlier player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(homePlayer).getState());

        // back on the home, its first row has the player of its own lesson again
        home.restart().start().resume();
        // After the home resumes and lays out again, its first row rebinds, and mPlayer loads
        // lesson 308 again.
        layout(home.get());
        assertEquals(audioOf(308), shadowOf(LearningAdapter.mPlayer).getDataSource());
        // a refreshed list builds a new player and lets the old one go
        MediaPlayer before = LearningAdapter.mPlayer;
        ((LearningAdapter) list.getAdapter()).updateData(new ArrayList<>(List.of(lesson(308, "Eight", 0))));
        layout(home.get());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertNotSame(before, LearningAdapter.mPlayer);
    }

    @Test
    public void theFirstRowLoadsItsAudioWithoutHoldingUpTheListAndPlaysNoAudioThatFails() {
        // the audio takes five seconds to load
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        // The provider above gives every source a 60000 ms duration and a 5000 ms preparation
        // delay.
        repo().AddLearningItem(lesson(307, "Seven", 0));
        long start = SystemClock.uptimeMillis();
        View play = row(layout(open(LearningEnglishHomeActivity.class)), 0).findViewById(R.id.ivPlayAudio);
        // Opening and laying out the list must take less than the 5 s preparation delay, so
        // preparing the audio does not block the screen.
        assertTrue(SystemClock.uptimeMillis() - start < 5000);
        play.performClick();
        // A click before preparation finishes neither selects the button nor starts playback.
        // After 5 s of looper time, the next click plays.
        assertFalse(play.isSelected() || LearningAdapter.mPlayer.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        play.performClick();
        assertTrue(LearningAdapter.mPlayer.isPlaying());

        repo().AddLearningItem(lesson(308, "Eight", 0));
        // The shadow throws this IOException when lesson 308's audio is loaded. The row then stays
        // unplayable, and a click only shows the no_network toast.
        ShadowMediaPlayer.addException(audioOf(308), new IOException("unreadable"));
        View broken = row(layout(open(LearningEnglishHomeActivity.class)), 0).findViewById(R.id.ivPlayAudio);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        broken.performClick();
        assertFalse(broken.isSelected() || LearningAdapter.mPlayer.isPlaying());
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioDownloadsWithTheRingAndIsDeletedAfterTheConfirm() throws Exception {
        // The download writes to external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        repo().AddLearningItem(lesson(101, "At the Airport", 1));
        repo().addLearningHistory(101);
        HistoryLearningActivity history = open(HistoryLearningActivity.class);
        View download = row(layout(history), 0).findViewById(R.id.ivDownloadAudio);
        // The file where the downloaded audio for lesson 101 is expected to be saved.
        File audio = new File(Environment.getExternalStorageDirectory(), "american_level_3/l3-101.mp3");

        // a download that fails closes the popup and says so
        String host = Contants.AUDIO_HOST;
        // Pointing the audio host at a path that does not exist makes the download fail. The host
        // is restored before the download that should succeed.
        Contants.AUDIO_HOST = host + "/missing";
        download.performClick();
        waitFor(() -> history.findViewById(R.id.rlPopupDownMp3).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(download.isSelected() || audio.exists());
        Contants.AUDIO_HOST = host;

        download.performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.rlPopupDownMp3).getVisibility());
        // The download runs off the main thread, so the test polls. A selected icon means the file
        // is saved and the popup has closed.
        waitFor(download::isSelected);
        assertEquals(View.GONE, history.findViewById(R.id.rlPopupDownMp3).getVisibility());
        // the ring moved (its updates come from threads of their own, in no fixed order)
        RingProgressBar ring = history.findViewById(R.id.progress_bar_download);
        waitFor(() -> ring.getProgress() > 0);
        assertTrue(audio.length() > 0);
        assertEquals(app.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

        // Clicking the icon of a downloaded file asks for confirmation through
        // startActivityForResult and does not delete anything yet.
        download.performClick();
        Intent confirm = shadowOf(history).getNextStartedActivityForResult().intent;
        assertTrue(audio.exists());
        ConfirmNotification2Activity popup = open(ConfirmNotification2Activity.class, confirm);
        assertEquals(app.getString(R.string.want_delete_file), ((TextView) popup.findViewById(R.id.tvDescription)).getText().toString());
        popup.findViewById(R.id.btnOk).performClick();
        assertEquals(Contants.RESULT_CODE_CONFIRM, shadowOf(popup).getResultCode());
        // The popup's result is handed back to the history screen by hand. Only after
        // RESULT_CODE_CONFIRM arrives is the file deleted and the icon cleared.
        shadowOf(history).receiveResult(confirm, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertFalse(audio.exists());
        assertFalse(download.isSelected());
    }
}
