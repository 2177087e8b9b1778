/*
 * Runs the whole app once under Robolectric and prints what it shows, as a manual check against a
 * live server rather than an assertion test. It points the app's server addresses at the api.host
 * setting, starts the launcher activity from the manifest, and lets real time pass while the main
 * looper is drained so that network replies reach the screen. It then lays out the home list at
 * phone size, prints its visible texts and any popup it opened, opens the side menu and prints
 * that as well.
 */
package english.education.learning_level_3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Starts the app as the Android host would, under Robolectric: the addresses point at the server
 * of the setting api.host (default http://127.0.0.1:8080), the manifest's launcher activity
 * starts, the network answers, and what the home screen shows is printed. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Hosts.pointAt has to run before the activity starts, so that every address the app
        // builds uses the chosen server.
        Hosts.pointAt(System.getProperty("api.host", "http://127.0.0.1:8080"));
        // the device's media engine: any audio plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity is declared there.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, as a normal launch would.
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        // Fifty rounds of 100 ms give about five seconds of real time. Idling after each sleep
        // runs whatever background work has posted to the main thread, such as network replies
        // updating the list.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // The list is measured and laid out at 1080 by 1920 pixels so the RecyclerView binds rows
        // and has child views to print; without a layout pass it would have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        System.out.println("== " + home.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // The home screen may start another screen on its own, and that screen's DESCRIPTION extra
        // is printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== opened " + next.getComponent().getShortClassName() + ": " + next.getStringExtra("DESCRIPTION"));
        }
        activity.findViewById(R.id.ivMore).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // computeScroll moves the drawer's settle animation one step, and each 16 ms of looper
        // time stands for a frame. A hundred rounds, about 1.6 seconds, lets the menu open fully
        // before it is printed.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        System.out.println("== the menu (Menu)");
        print(activity.findViewById(R.id.fragment_navigation_drawer), "");
    }

    /** Prints the shown texts of the view tree, indented by depth. */
    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text print, so buttons and labels show up but empty fields
        // do not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent grows only below a RecyclerView, so each list row's texts stand one
                // step in from the list.
                print(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
