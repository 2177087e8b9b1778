/*
 * Side drawer menu: onCreateView inflates the layout and init binds eleven rows to this fragment
 * as click listener, and onClick turns each row id into either an explicit activity start or an
 * ACTION_VIEW intent for a fixed URL. The host activity must call setUp after the fragment exists,
 * passing its DrawerLayout and Toolbar; that call builds the ActionBarDrawerToggle and stores the
 * layout that onClick later uses to close the drawer. Whether the user has ever opened the drawer
 * is kept as the string "true" or "false" in a private preferences file, read in onCreate and
 * written on the first open through the two static preference helpers.
 */
package english.education.learning_level_3.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.learningenglish.video.LearningEnglishHomeActivity;
import english.education.learning_level_3.view.FavouriteLearningActivity;
import english.education.learning_level_3.view.HistoryLearningActivity;
import english.education.learning_level_3.view.OxfordActivity;
import english.education.learning_level_3.view.RecordActivity;
import english.education.learning_level_3.view.SettingActivity;
import english.education.learning_level_3.view.UsAppActivity;

public class MenuLeftDrawerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Both static helpers read and write this one file, so every key stored through them shares
     * it.
     */
    public static final String PREF_FILE_NAME = "TEST_PREF";
    /**
     * Key under which the drawer-opened flag is kept as a string.
     */
    public static final String KEY_USER_LEARNED_DRAWER = "KEY_USER_LEARNED_DRAWER";
    RelativeLayout rlHome, rlFavourite, rlHistory, rlSetting, rlRating, rlAboutWebsite, rlWrapper, rlUsApp, rlRecord, rlOxford, rlVideoLearning;
    View view;
    TextView tvDangNhap;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Starts from the stored flag in onCreate and becomes true on the first drawer open; nothing
     * here sets it back to false.
     */
    private boolean mUserLearnedDrawer;
    /**
     * True when the fragment is being recreated from saved state rather than created fresh.
     */
    private boolean mFromSaveInstanceSate;
    private View containerView;

    public MenuLeftDrawerFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.valueOf yields true only for "true" ignoring case, so a missing key (default
        // "false") or any other stored text counts as not yet opened.
        mUserLearnedDrawer = Boolean.valueOf(readFromPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, "false"));
        if (savedInstanceState != null) {
            mFromSaveInstanceSate = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_left_menu, container, false);
        init();
        return view;
    }

    /**
     * Must run after view is inflated, since every lookup goes through it; an id missing from the
     * layout would make the matching setOnClickListener throw NullPointerException.
     */
    private void init() {
        rlFavourite = (RelativeLayout) view.findViewById(R.id.rlFavourite);
        rlWrapper = (RelativeLayout) view.findViewById(R.id.rlWrapper);
        rlHistory = (RelativeLayout) view.findViewById(R.id.rlHistory);
        rlHome = (RelativeLayout) view.findViewById(R.id.rlHome);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rlSetting);
        rlRecord = (RelativeLayout) view.findViewById(R.id.rlRecord);
        rlUsApp = (RelativeLayout) view.findViewById(R.id.rlUsApp);
        rlRating = (RelativeLayout) view.findViewById(R.id.rlRating);
        rlAboutWebsite = (RelativeLayout) view.findViewById(R.id.rlAboutWebsite);
        rlOxford = (RelativeLayout) view.findViewById(R.id.rlOxford);
        rlVideoLearning = (RelativeLayout) view.findViewById(R.id.rlVideoLearning);
        rlFavourite.setOnClickListener(this);
        // rlWrapper matches no branch in onClick, so a tap on it is taken by the listener without
        // any further action.
        rlWrapper.setOnClickListener(this);
        rlHistory.setOnClickListener(this);
        rlHome.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlRating.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlOxford.setOnClickListener(this);
        rlVideoLearning.setOnClickListener(this);
        // Hidden right after wiring; its listener stays attached if the row is made visible again.
        rlHome.setVisibility(View.GONE);
    }

    /**
     * framentId is looked up in the activity, not in this fragment's view, so the activity's
     * layout must already be set. The anonymous toggle subclass both stores the opened flag and
     * refreshes the options menu on each open and close.
     */
    public void setUp(int framentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(framentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Writes to preferences only on the first open; later opens skip the write because
                // the flag is already true.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    // Concatenating with "" stores the string "true", which Boolean.valueOf in
                    // onCreate reads back as true.
                    saveToPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");
                }


                // Makes the activity rebuild its options menu so it can reflect the drawer's new
                // state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        if (!mUserLearnedDrawer && !mFromSaveInstanceSate) {
        }
        // Registers the toggle so it receives the open and close callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted rather than called directly so it runs after the drawer layout has
        // restored its open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // Turns off the toggle's drawer indicator icon on the toolbar.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * apply writes to disk asynchronously and reports no failure; later reads in the same process
     * still see the new value through the in-memory preferences.
     */
    public static void saveToPreferences(Context context, String preferenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static String readFromPreferences(Context context, String preferenceName, String defaultValue) {
        SharedPreferences sharePreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharePreferences.getString(preferenceName, defaultValue);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dispatches on the clicked view's id: in-app screens open through explicit intents, while the
     * rating and about rows hand a URL to whatever app handles ACTION_VIEW, and startActivity
     * throws ActivityNotFoundException if none does.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlHome) {
            // Uses the layout stored by setUp, so this branch needs setUp to have run first.
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (i == R.id.rlFavourite) {
            Intent intent = new Intent(getActivity(), FavouriteLearningActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlHistory) {
            Intent intent = new Intent(getActivity(), HistoryLearningActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlSetting) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlRating) {
            // Opens the app's store listing page.
            String url = "https://play.google.com/store/apps/details?id=english.education.learning_level_3";
            Uri uriUrl = Uri.parse(url);
            Intent intentVideo = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intentVideo);
        } else if (i == R.id.rlRecord) {
            Intent intent = new Intent(getActivity(), RecordActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlUsApp) {
            Intent intent = new Intent(getActivity(), UsAppActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlAboutWebsite) {
            String url = "https://dictionary-site.example";
            Uri uriUrl = Uri.parse(url);
            Intent intentVideo = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intentVideo);
        } else if (i == R.id.rlOxford) {
            Intent intent = new Intent(getActivity(), OxfordActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlVideoLearning) {
            Intent intent = new Intent(getActivity(), LearningEnglishHomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returning false leaves the touch event unconsumed, so normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
