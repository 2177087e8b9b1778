/*
 * Checks the app's utility classes one at a time: time and date formatting, number formatting,
 * file lookup and record file naming, network state, the saved session, downloads, audio playback
 * and the input dialog. Each test calls a static helper or builds a small object, then checks its
 * result, the callback order, or the files left on the internal and external folders of the test
 * device. The download test needs the audio host to answer 404 for an unknown file, and the
 * playback tests read OpenMp3's private player by reflection to check its final state.
 */
package english.education.learning_level_3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import english.education.learning_level_3.utils.Base;
import english.education.learning_level_3.utils.CheckFile;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.DateUtils;
import english.education.learning_level_3.utils.DialogInput;
import english.education.learning_level_3.utils.DownloadTask;
import english.education.learning_level_3.utils.DownloadTaskDelegate;
import english.education.learning_level_3.utils.FormatUtils;
import english.education.learning_level_3.utils.NetworkUtils;
import english.education.learning_level_3.utils.OpenMp3;
import english.education.learning_level_3.utils.Session;
import english.education.learning_level_3.utils.Split;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UtilsTest extends AppTestBase {

    @Test
    public void timesAreWrittenAsHoursMinutesSeconds() {
        // Seconds are split into hours, minutes and seconds: 3725 is 1 h, 2 min and 5 s. With no
        // hours, as with 65 (1 min 5 s), only minutes and seconds are written, and a negative
        // value gives "00:00".
        assertEquals("01:02:05", Base.getStringforTime(3725));
        assertEquals("01:05", Base.getStringforTime(65));
        assertEquals("00:00", Base.getStringforTime(-5));
        // This call takes milliseconds: 3725000 ms gives the same 01:02:05, and 999 ms rounds down
        // to zero seconds but still shows all three parts.
        assertEquals("01:02:05", Base.convertSecondsToHMmSs(3725000));
        assertEquals("00:00:00", Base.convertSecondsToHMmSs(999));
    }

    @Test
    public void recordFilesAreMadeInTheirFoldersOnANewInstall() throws Exception {
        File appFolder = new File(Environment.getExternalStorageDirectory(), Contants.APP_FOLDER);
        // The test starts from a fresh install, with no app folder on external storage.
        assertFalse(appFolder.exists());
        // Asking for a record file creates the record subfolder under the app folder and the empty
        // file itself, and returns the file's path.
        String path = Base.getRecordFile(app, "take1.mp3");
        assertEquals(new File(appFolder, "record/take1.mp3").getPath(), path);
        assertTrue(new File(path).exists());

        // The no-name form picks a file name starting with "you_" inside the record folder and
        // returns the name, without the .mp3 ending, together with the full path.
        HashMap<String, String> record = Base.getRecordFile(app);
        assertTrue(record.get("filename").startsWith("you_"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), Contants.APP_FOLDER_RECORD + "/" + record.get("filename") + ".mp3").getPath(), record.get("path"));
        // replaceFileName moves the file to a new name built from the given word. The old path is
        // gone afterwards, and the returned path ends with the returned name plus .mp3.
        HashMap<String, String> moved = Base.replaceFileName(app, new File(path), "lesson");
        assertTrue(new File(moved.get("path")).exists());
        assertFalse(new File(path).exists());
        assertTrue(moved.get("path").endsWith(moved.get("filename") + ".mp3"));
    }

    @Test
    public void datesAreReformattedAndSpansTold() {
        // A date that does not match the input pattern gives an empty string rather than an
        // exception.
        assertEquals("Nov 02, 2026", DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", "2026-11-02"));
        assertEquals("", DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", "soon"));
        // twoDatesBetweenTime writes the day, hour and minute parts of the span, and a zero part
        // is left out: 2 days and 15 minutes has no hour part.
        assertEquals("1 ngày 2 giờ 30 phút", DateUtils.twoDatesBetweenTime("2026-01-01T00:00:00", "2026-01-02T02:30:00"));
        assertEquals("2 giờ 30 phút", DateUtils.twoDatesBetweenTime("2026-01-01T00:00:00", "2026-01-01T02:30:00"));
        assertEquals("2 ngày 15 phút", DateUtils.twoDatesBetweenTime("2026-01-01T00:00:00", "2026-01-03T00:15:00"));
        // DemNguocTime takes milliseconds and drops the seconds: 90000 ms is 1 minute 30 seconds
        // and prints as 1 minute. Unlike twoDatesBetweenTime, it keeps a zero hour once days are
        // shown, since 87300000 ms is 24 h 15 min.
        assertEquals("1 phút", DateUtils.DemNguocTime(90000));
        assertEquals("2 giờ, 30 phút", DateUtils.DemNguocTime(9000000));
        assertEquals("1 ngày, 0 giờ, 15 phút", DateUtils.DemNguocTime(87300000));
        // 2024 is a leap year, so February's last day is 29.
        assertEquals(29, DateUtils.maxDay(2, 2024));
        assertEquals(1, DateUtils.minDay(2, 2024));
    }

    @Test
    public void numbersNamesFilesAndTheNetworkAreRead() throws Exception {
        assertEquals("0", FormatUtils.formatNumber(0));
        assertEquals("1.234.000", FormatUtils.formatNumber(1234));
        // Only the last path segment of the address is kept, prefixed by the given id and an
        // underscore, whether the address is a bare path or a full URL. A null address gives an
        // empty name.
        assertEquals("7_lesson1.mp3", Split.GetNameUrlMp3("/audio/lesson1.mp3", "7"));
        assertEquals("7_lesson1.mp3", Split.GetNameUrlMp3("http://media.example.com/audio/lesson1.mp3", "7"));
        assertEquals("", Split.GetNameUrlMp3(null, "7"));

        // When the file is in neither folder, the result is an empty string.
        assertEquals("", CheckFile.isFileExist(app, "american_level_3", "a.mp3"));
        File internal = new File(app.getFilesDir(), "american_level_3/a.mp3");
        assertTrue(internal.getParentFile().mkdirs() && internal.createNewFile());
        assertEquals(internal.getPath(), CheckFile.isFileExist(app, "american_level_3", "a.mp3"));
        File external = new File(Environment.getExternalStorageDirectory(), "american_level_3/a.mp3");
        assertTrue(external.getParentFile().mkdirs() && external.createNewFile());
        // Once the same file exists in both folders, the external storage path is returned ahead
        // of the internal one.
        assertEquals(external.getPath(), CheckFile.isFileExist(app, "american_level_3", "a.mp3"));

        // A null context counts as having a network.
        assertTrue(NetworkUtils.hasNetWork(null));
        assertTrue(NetworkUtils.hasNetWork(app));
        // Clearing the active network info is what makes hasNetWork report no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.hasNetWork(app));
    }

    @Test
    public void theSessionReadsTheTokenAndDefaultsTheChoices() {
        // With no token stored, getToken returns an empty string.
        assertEquals("", Session.getToken(app));
        // The stored value is the server's JSON token reply, and getToken returns only its
        // access_token field.
        Session.setAccessToken(app, "{\"access_token\":\"abc\",\"expires_in\":3600}");
        assertEquals("abc", Session.getToken(app));
        // A stored value that is not JSON also reads back as an empty string.
        Session.setAccessToken(app, "not json");
        assertEquals("", Session.getToken(app));

        // On a fresh install the dictionary choice defaults to DICT_ENGLISH_12 and notifications
        // default to on.
        assertEquals(Contants.DICT_ENGLISH_12, Session.getLangSwitch(app));
        assertTrue(Session.getNotificationsSwitch(app));
    }

    @Test
    public void aDownloadTheServerRefusesFailsAndACancelDeletesTheFile() throws Exception {
        List<String> failures = new ArrayList<>();
        // Only failures are recorded, as "id: message", so the check can see which task failed and
        // why.
        DownloadTaskDelegate delegate = new DownloadTaskDelegate() {
            public void onSuccess(int status, int id, File file) {
            }

            public void onFailure(int status, int id, String message) {
                failures.add(id + ": " + message);
            }

            public void onStart(int status, int id) {
            }

            public void onUpdate(int status, int id, int value) {
            }
        };
        // The task downloads on a background thread, so waitFor keeps polling until the failure
        // arrives.
        new DownloadTask(app, 5, "none.mp3", delegate).execute(Contants.AUDIO_HOST + "/media/audio/none.mp3");
        waitFor(() -> failures.size() == 1);
        assertEquals("5: Server returned HTTP 404 Not Found", failures.get(0));
        // A refused download must leave no file behind in the external audio folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "american_level_3/none.mp3").exists());

        File partial = new File(Environment.getExternalStorageDirectory(), "american_level_3/part.mp3");
        assertTrue(partial.getParentFile().mkdirs() && partial.createNewFile());
        // cancelDownload deletes the named file from the external audio folder even though this
        // task never started.
        new DownloadTask(app, 6, "part.mp3", delegate).cancelDownload("part.mp3");
        assertFalse(partial.exists());
    }

    @Test
    public void aSavedAudioPlaysToItsEnd() throws Exception {
        List<String> events = new ArrayList<>();
        OpenMp3.OpenMp3Listener listener = new OpenMp3.OpenMp3Listener() {
            public void Success() {
                events.add("Success");
            }

            public void Prepared() {
                events.add("Prepared");
            }

            public void Start() {
                events.add("Start");
            }

            public void PlayDone() {
                events.add("PlayDone");
            }

            public void NoExist() {
                events.add("NoExist");
            }

            public void Error() {
                events.add("Error");
            }
        };
        // With no saved file, only NoExist is reported and nothing plays.
        new OpenMp3(app, "l1.mp3", listener).start();
        assertEquals(List.of("NoExist"), events);
        File audio = new File(app.getFilesDir(), "american_level_3/l1.mp3");
        assertTrue(audio.getParentFile().mkdirs() && audio.createNewFile());
        events.clear();
        OpenMp3 played = new OpenMp3(app, "l1.mp3", listener);
        played.start();
        // Idling the main looper for 61 seconds of clock time lets the simulated playback run to
        // its completion callback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Start is the first event and PlayDone the last. The player ends in the END state, which
        // means it was released after playback finished.
        assertEquals("Start", events.get(0));
        assertEquals("PlayDone", events.get(events.size() - 1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(played)).getState());

        // a file that can't be played reaches Error, and its player is let go
        events.clear();
        // The shadow player throws this IOException when the audio file's path is set as its data
        // source, so the next playback fails while loading.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio.getPath()), new IOException("unreadable"));
        OpenMp3 broken = new OpenMp3(app, "l1.mp3", listener);
        broken.start();
        assertEquals("Error", events.get(events.size() - 1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(broken)).getState());
    }

    /**
     * Reads OpenMp3's private mediaPlayer field so the test can check what state the player was
     * left in.
     */
    private static MediaPlayer player(OpenMp3 openMp3) throws ReflectiveOperationException {
        Field field = OpenMp3.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(openMp3);
    }

    @Test
    public void theInputDialogHandsTheTextOnAndHidesWhatIsNotAsked() {
        // A bare activity is enough to host the dialog and serve as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> said = new ArrayList<>();
        DialogInput.ProcessDialogInput listener = new DialogInput.ProcessDialogInput() {
            public void click_Cancel() {
                said.add("cancel");
            }

            public void click_Ok(String content) {
                said.add(content);
            }
        };
        // The dialog is created with title "Name" and default text "take 1", and the two true
        // flags leave its title and OK button shown.
        DialogInput dialog = new DialogInput(activity, "Name", "take 1", true, true, listener);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_edt_content)).setText("my take");
        // OK passes the edited text to click_Ok but leaves the dialog showing; only Cancel reports
        // click_Cancel and closes it.
        dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals(List.of("my take"), said);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_msg_btnCancel).performClick();
        assertEquals("cancel", said.get(1));
        assertFalse(dialog.isShowing());

        // With an empty title and the third argument false, the dialog hides its title and OK
        // button and relabels Cancel as "Close", acting as a notice.
        DialogInput notice = new DialogInput(activity, "", "hello", false, true, listener);
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_msg_title).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_msg_btnOK).getVisibility());
        assertEquals("Close", ((Button) notice.findViewById(R.id.dialog_msg_btnCancel)).getText().toString());
    }
}
