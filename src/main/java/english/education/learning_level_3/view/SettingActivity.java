/*
 * Runs the settings screen: initID binds the rows, the close icon, the rate buttons and the
 * notifications switch to this activity's listeners, and onClick either opens another screen, a
 * share chooser or a web link, or starts a confirmation step. Clearing favourites or history is a
 * two-step flow: ResetFavorites or ResetHistory starts the confirmation activity for a result, and
 * onActivityResult deletes through learningInterator only when that result carries STATUS "OK".
 * The notification switch is loaded from Session in onCreate and written back, together with a
 * messaging topic subscription, whenever it changes.
 */
package english.education.learning_level_3.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.popup.ConfirmNotification2Activity;
import english.education.learning_level_3.utils.BaseSettup;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.MyActivity;
import english.education.learning_level_3.utils.Session;

public class SettingActivity extends MyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Filled in initID; rlBoxRate gets no click listener of its own and is only hidden by
     * btnRateCancel.
     */
    RelativeLayout rlWrapper, rlContent, rlRemoveAds, rlDisableAdsView, rlClearFavourite, rlClearHistory, rlRules, rlTellFiends, rlUsApp, rlFanpage, rlBoxRate, rlAboutWebsite, rlHelp;
    ImageView ivClose;
    Button btnRateCancel, btnRateOk;
    /**
     * These tags travel in the TYPE extra and are compared with equals in onActivityResult, so the
     * confirmation activity must return exactly the text it received.
     */
    public static String RESET_FAVORITES = "RESET_FAVORITES";
    public static String RESET_HISTORY = "RESET_HISTORY";
    public static String DOWNLOAD_DB = "DOWNLOAD_DB";
    public static String DONATE = "DONATE";
    Switch SwitchNotifications;
    /**
     * Created in onCreate and used only to delete favourites or history after the user confirms.
     */
    LearningInterator learningInterator;
    ProgressBar progressBar;
    /**
     * Kept as a field because onClick reuses the same instance for the rewarded video after
     * onCreate has set up the banner.
     */
    BaseSettup baseSettup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initID must run before the next lines, because it assigns SwitchNotifications and every
        // other view field they use.
        initID();
        learningInterator = new LearningInterator(this);
        // The listener is already attached by initID, so whenever the saved value differs from the
        // switch's current state this call also runs onCheckedChanged, which saves the value again
        // and repeats the subscribe or unsubscribe call.
        SwitchNotifications.setChecked(Session.getNotificationsSwitch(this));

        baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2), rlWrapper, rlContent);

    }


    private void initID() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        ivClose = findViewById(R.id.ivClose);
        rlRemoveAds = findViewById(R.id.rlRemoveAds);
        rlDisableAdsView = findViewById(R.id.rlDisableAdsView);
        rlClearFavourite = findViewById(R.id.rlClearFavourite);
        rlClearHistory = findViewById(R.id.rlClearHistory);
        rlRules = findViewById(R.id.rlRules);
        rlTellFiends = findViewById(R.id.rlTellFiends);
        rlUsApp = findViewById(R.id.rlUsApp);
        rlFanpage = findViewById(R.id.rlFanpage);
        rlBoxRate = findViewById(R.id.rlBoxRate);
        btnRateCancel = findViewById(R.id.btnRateCancel);
        btnRateOk = findViewById(R.id.btnRateOk);

        rlAboutWebsite = findViewById(R.id.rlAboutWebsite);
        rlHelp = findViewById(R.id.rlHelp);
        SwitchNotifications = findViewById(R.id.SwitchNotifications);


        ivClose.setOnClickListener(this);
        rlRemoveAds.setOnClickListener(this);
        rlDisableAdsView.setOnClickListener(this);
        rlClearFavourite.setOnClickListener(this);
        rlClearHistory.setOnClickListener(this);
        rlRules.setOnClickListener(this);
        rlTellFiends.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlFanpage.setOnClickListener(this);
        btnRateCancel.setOnClickListener(this);
        btnRateOk.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        SwitchNotifications.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {

        // Each case matches an id whose listener was set in initID; an id with no case does
        // nothing.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnRateCancel:
                // The hidden state is not stored anywhere here, so it lasts only as long as this
                // view.
                rlBoxRate.setVisibility(View.GONE);
                break;
            case R.id.btnRateOk:
                // The store listing is opened as a plain web address, so the system picks
                // whichever installed app handles that link.
                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=english.education.learning_level_3");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                break;
            case R.id.rlRemoveAds:
                // Removing ads has no action here
                break;


            case R.id.rlClearFavourite:
                ResetFavorites();
                break;
            case R.id.rlClearHistory:
                ResetHistory();
                break;

            case R.id.rlUsApp:
                Intent intent = new Intent(this, UsAppActivity.class);
                startActivity(intent);
                break;

            case R.id.rlTellFiends:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=english.education.learning_level_3");
                sendIntent.setType("text/plain");
                // Wrapping the send intent in a chooser makes the system list the apps that accept
                // plain text instead of opening a saved default.
                startActivity(Intent.createChooser(sendIntent, ""));
                break;

            case R.id.rlFanpage:
                // Open the page in the Facebook app when installed, otherwise in the browser
                Intent facebook;
                try {
                    // getPackageInfo throws when the package is not installed, and the catch below
                    // treats that as the signal to use the web address instead.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/PAGE_ID_PLACEHOLDER"));
                } catch (Exception e) {
                    facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/sample-page"));
                }
                startActivity(facebook);
                break;

            case R.id.rlAboutWebsite:
                Uri uriUrl2 = Uri.parse("https://app-site.example");
                Intent launchBrowser2 = new Intent(Intent.ACTION_VIEW, uriUrl2);
                startActivity(launchBrowser2);
                break;

            case R.id.rlRules:
                Intent intent3 = new Intent(this, RulesActivity.class);
                // Rules and help open the same activity; only the TYPE extra, RULE here and HELP
                // below, differs.
                intent3.putExtra("TYPE", "RULE");
                startActivity(intent3);
                break;
            case R.id.rlDisableAdsView:
                // Reuses the BaseSettup instance created in onCreate, which already knows this
                // activity.
                baseSettup.SetRewardedVideo();
                break;
            case R.id.rlHelp:
                Intent intent4 = new Intent(this, RulesActivity.class);
                intent4.putExtra("TYPE", "HELP");
                startActivity(intent4);
                break;

        }

    }


    /**
     * Favourites and history share request code REQUEST_CODE_CONFIRM, so onActivityResult tells them
     * apart only by the TYPE extra.
     */
    private void ResetFavorites() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Clear Favourites");
        intent.putExtra("DESCRIPTION", "Would you like to clear favourites?");
        intent.putExtra("BTN_OK", "Yes");
        intent.putExtra("TYPE", RESET_FAVORITES);

        // Started for a result so that the deletion waits until onActivityResult sees the user's
        // answer.
        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM);
    }

    /**
     * Same confirmation flow as ResetFavorites, differing only in the dialog texts and the
     * RESET_HISTORY tag.
     */
    private void ResetHistory() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Clear History");
        intent.putExtra("DESCRIPTION", "Would you like to clear history?");
        intent.putExtra("BTN_OK", "Yes");
        intent.putExtra("TYPE", RESET_HISTORY);

        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirmation request is handled here; any other request code just reaches the
        // superclass.
        if (requestCode == Contants.REQUEST_CODE_CONFIRM) {
            try {
                // TYPE is read from the returned intent, not from the one that was sent, so the
                // confirmation activity has to copy it into its result.
                String type = data.getStringExtra("TYPE");
                // Deletion needs STATUS to be exactly "OK"; any other value leaves the data alone.
                // If data is null or STATUS or TYPE is missing, the call throws, the catch prints
                // the stack trace, and nothing is deleted.
                if (data.getStringExtra("STATUS").equals("OK")) {
                    if (type.equals(RESET_FAVORITES)) {
                        // Example: the user taps Clear Favourites and confirms, the result comes
                        // back with TYPE RESET_FAVORITES and STATUS OK, so every favourite is
                        // deleted and "Success" is shown.
                        learningInterator.DeleteAllFavorites();
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(RESET_HISTORY)) {
                        learningInterator.DeleteAllHistory();
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(DOWNLOAD_DB)) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void DisableAds() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches save the new state first and then subscribe to or unsubscribe from the
        // topic named by the default notification channel string, keeping the stored switch and
        // the subscription in step.
        if (isChecked) {
            Session.setNotificationsSwitch(this, isChecked);
            FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.default_notification_channel_name));
        } else {
            Session.setNotificationsSwitch(this, isChecked);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getString(R.string.default_notification_channel_name));
        }
    }
}
