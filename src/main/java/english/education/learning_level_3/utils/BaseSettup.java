/*
 * Ties ad display to locally stored ad settings. A footer banner is shown only when the stored
 * settings allow it. Closing a full-screen ad, or earning a rewarded-video reward, switches the
 * stored video and banner flags off. Settings are re-read from the AdsInterator on each use, and
 * the latest copy is kept in the shared ads field. Both switching-off paths write the changed
 * settings back through DisableAds and show a toast.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import english.education.learning_level_3.R;
import english.education.learning_level_3.ads.Admob;
import english.education.learning_level_3.model.AdsInterator;
import english.education.learning_level_3.model.entity.Ads;

public class BaseSettup {
    AdsInterator adsInterator;
    Admob admob;
    Context context;
    Ads ads;
    public BaseSettup(Context context) {
        this.context = context;
        adsInterator = new AdsInterator(context);
        admob = new Admob(context);
    }

    public void SetAdsBannerFooter(String id, RelativeLayout rl, RelativeLayout parent) {
        ads = adsInterator.GetAds();
        // The banner appears only once getOpen_app() has reached 9 and the footer flag equals 1,
        // so a count of 8, or a footer flag set to 0 as both listeners below do, leaves the
        // layouts untouched.
        if (ads.getOpen_app() >= 9 && ads.getOpen_banner_footer() == 1) {
            admob.BannerFooter(id, rl, parent);
        }
    }

    public void SetAdsFullScreen(String id) {
        admob.VideoAds(id, new Admob.Listener() {
            @Override
            public void onAdClosed() {
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(context, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onRewarded() {

            }
        });
    }

    public void SetRewardedVideo() {
        admob.SetRewardedVideo(context.getResources().getString(R.string.ads_video_1), new Admob.Listener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context, "Close Ads", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onRewarded() {
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(context, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
