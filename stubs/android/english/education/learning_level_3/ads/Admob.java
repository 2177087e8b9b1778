/*
 * Stand-in for the ad network (not rebuilt here): the footer banner is a plain box labelled "Ad";
 * a video or rewarded ad is a plain window labelled "Ad" that the user closes. The listener is
 * told as a network would tell it: loaded when the ad shows, rewarded once a rewarded ad has run
 * to its end (REWARD_AFTER_MS), closed when the user closes it.
 */
package english.education.learning_level_3.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Admob {
    public static final long REWARD_AFTER_MS = 5000;
    private final Context context;

    public Admob(Context context) {
        this.context = context;
    }

    /**
     * Puts the banner at the bottom of rl and keeps parent's content above it.
     */
    public void BannerFooter(String id, RelativeLayout rl, RelativeLayout parent) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        TextView banner = label();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(banner, params);
        ((RelativeLayout.LayoutParams) parent.getLayoutParams()).bottomMargin = height;
        parent.requestLayout();
    }

    public void VideoAds(String id, Listener listener) {
        show(listener, false);
    }

    public void SetRewardedVideo(String id, Listener listener) {
        show(listener, true);
    }

    private TextView label() {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 213, 79));
        return ad;
    }

    private void show(final Listener listener, final boolean rewarded) {
        final Dialog dialog = new Dialog(context);
        final Handler handler = new Handler();
        final Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(label(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        box.addView(close);
        dialog.setContentView(box);
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                listener.onRewarded();
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                listener.onAdClosed();
            }
        });
        dialog.show();
        listener.onAdLoaded();
        if (rewarded) {
            handler.postDelayed(end, REWARD_AFTER_MS);
        }
    }

    public static abstract class Listener {
        public abstract void onAdClosed();

        public abstract void onAdLoaded();

        public abstract void onAdFailedToLoad();

        public abstract void onRewarded();
    }
}
