/*
 * Keeps each Robolectric test separate by resetting the app's static state through reflection and
 * direct field writes before the test runs. The server address lives in a static field, so every
 * test in the JVM shares one server. The helpers open activities through full lifecycles, lay
 * lists out so that their rows exist, read texts and started Intents, and pump the main looper
 * while waiting for asynchronous answers.
 */
package english.education.learning_level_3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;
import english.education.learning_level_3.adapter.LearningAdapter;
import english.education.learning_level_3.model.Oauth2AccessTokenInterator;
import english.education.learning_level_3.model.database.DatabaseHelper;
import english.education.learning_level_3.model.entity.Learning;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test in a new app: a new database, the addresses pointed at the API stand-in server
 * (started once, on a free port), and a media engine that plays any audio for a minute.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so that it outlives each test; null until the first test starts the server.
     */
    private static String server;
    protected Application app;

    @Before
    public void newApp() throws Exception {
        // DatabaseHelper's private static instance is nulled so that no helper from the previous
        // test carries over into repo().
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The static player is cleared so that audio left over from one test cannot reach the
        // next.
        LearningAdapter.mPlayer = null;
        // MediaInfo(60000, 0) gives every source a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        if (server == null) {
            // Serves from stubs/server/data, which is resolved against the working directory the
            // tests run in; the port is read back from the started server's address.
            server = "http://127.0.0.1:" + ApiServer.start(0, Paths.get("stubs/server/data")).getAddress().getPort();
        }
        // Called before every test, even when the server already runs, so the hosts point at it
        // whatever an earlier test left behind.
        Hosts.pointAt(server);
        app = RuntimeEnvironment.getApplication();
    }

    /** Gets a token as the app's start does; the API wants it. */
    protected String token() throws InterruptedException {
        List<String> tokens = new ArrayList<>();
        new Oauth2AccessTokenInterator(app).GetToken(new Listener<>(tokens::add));
        // GetToken answers asynchronously, so the main looper is pumped until exactly one token
        // has arrived.
        waitFor(() -> tokens.size() == 1);
        return tokens.get(0);
    }

    protected DatabaseHelper repo() {
        return DatabaseHelper.getInstance(app);
    }

    /** Lets the main looper run until done holds (the network answers, a filter publishes). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds, each idling the main looper and then sleeping 10 ms, so at least
        // about ten seconds pass before a timeout. The sleep gives background threads time to post
        // their answers.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked again after the loop so that a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives create, start, post-create, resume and visible, so the screen is ready for
        // clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lays a list out on a phone-sized screen, so that its rows are bound. */
    protected static RecyclerView layout(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // Without this measure and layout pass no rows are bound, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        // Only bound rows have a holder; an unbound position gives null, and reading itemView then
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Intent next(Activity activity) {
        // Each call removes the Intent it returns from the queue of started activities, so
        // consecutive calls see successive starts and return null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Learning lesson(int id, String title, int status) {
        // Builds a level 3 lesson whose code and audio path embed the id; for example, id 102
        // gives code C102 and /media/audio/l3-102.mp3. Callers vary only the id, title and status.
        return new Learning(id, title, "C" + id, 3, "", "/media/images/lesson.png", "/media/audio/l3-" + id + ".mp3", "", "", "<p>Text " + id + "</p>", "2026-11-02", 60, status);
    }
}
