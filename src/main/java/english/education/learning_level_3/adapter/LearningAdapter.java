/*
 * Binds a list of Learning items to RecyclerView rows, showing a progress row for each null entry
 * and a full card otherwise. The row at position 0 is taller and drives audio through one static
 * MediaPlayer, whose source, prepared flag and remaining time are shared by every adapter
 * instance; a Handler ticks once a second while it plays to move the seek bar and count down the
 * time label. Scrolling near the end calls the load-more listener once until setLoaded is called,
 * and updateData swaps in the new list and marks the player for rebuilding on the next bind of row
 * 0. Taps on a card save history and open the detail screen with the whole list and the row index,
 * while the download and favourite icons go through the listener and LearningInterator.
 */
package english.education.learning_level_3.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import english.education.learning_level_3.R;
import english.education.learning_level_3.listener.OnLoadMoreListener;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.utils.Base;
import english.education.learning_level_3.utils.CheckFile;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.DateUtils;
import english.education.learning_level_3.utils.NetworkUtils;
import english.education.learning_level_3.utils.Permission;
import english.education.learning_level_3.view.LearningDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LearningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null entry becomes a loading row (see getItemViewType). The constructor and updateData
     * replace this reference with the caller's list.
     */
    private ArrayList<Learning> list = new ArrayList<Learning>();
    private Context context;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM = 0;

    /**
     * Scroll bookkeeping refreshed in onScrolled; isLoading stays true from a load-more call until
     * setLoaded clears it.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private int visibleThreshold = 5;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView recyclerList;
    /**
     * Set by updateData and cleared once row 0 has rebuilt the player, so new data always gets a
     * fresh player.
     */
    public boolean notify = false;

    /**
     * Keyed by item id; remove and isPendingRemoval act only on ids present here.
     */
    HashMap<String, Learning> pendingRunnables = new HashMap<String, Learning>();
    private Handler handler = new Handler(); // handler for running delayed runnables
    /**
     * The holder most recently bound at position 0; static, so it is shared by every adapter
     * instance.
     */
    public static MyViewHolder myViewHolder;
    LearningListener listener;
    /**
     * Static playback state shared by every instance. playTime is the remaining seconds shown in
     * tvTimeAudio, and isPlayDone, set on completion, stops the progress ticks.
     */
    public static MediaPlayer mPlayer = null;
    public static Integer playTime = 0;
    public static boolean isPlayDone = false;
    /**
     * The audio the player was built for, and whether it is ready to start.
     */
    public static String mSource = null;
    public static boolean isPrepared = false;
    LearningInterator learningInterator;
    public static final int VIEW_TYPE_ITEM_ADS_1 = 3;

    /**
     * Gates building the player, starting playback and attaching the completion listener.
     */
    boolean isPlayable = true;

    /**
     * May be null: the scroll callback then skips the call but still sets isLoading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * A null entry selects the loading layout; every other entry is a normal card.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is cast here and read
     * on every scroll event.
     */
    public LearningAdapter(Context context, ArrayList<Learning> list, RecyclerView recyclerView, final LearningListener listener) {
        this.context = context;
        this.list = list;
        this.recyclerList = recyclerView;
        this.listener = listener;
        this.learningInterator = new LearningInterator(context);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerList.getLayoutManager();
        this.recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible row is within visibleThreshold rows of the end. For
                // example, 20 items with row 15 last visible gives 20 <= 20, so onLoadMore runs.
                // While that page loads (until setLoaded) later scrolls do not ask again.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even with no listener, so no load-more call happens until setLoaded.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_learning, parent, false);
            vh = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder_this, final int position) {
        if (holder_this instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) holder_this;
            final Learning learning = list.get(position);

            // Width is in pixels; opFooter and heightAds turn 100 and 170 dp into pixels with the
            // system density, e.g. density 2.0 gives 200 and 340.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int opFooter = (int) (100 * Resources.getSystem().getDisplayMetrics().density);
            int heightAds = (int) (170 * Resources.getSystem().getDisplayMetrics().density);
            if (position == 0) {
                myViewHolder = holder;
                // Row 0 is taller: width 1080 and opFooter 200 give (1280 * 3) / 6 = 640 px for
                // the card and 1080 * 3 / 6 = 540 px for the top area.
                holder.relativeClick.getLayoutParams().height = ((width + opFooter) * 3) / 6;
                holder.rlTop.getLayoutParams().height = (width * 3) / 6;
                if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                    holder.rlAudio.setVisibility(View.VISIBLE);
                    // The last path segment is the local file name, e.g. "a/b/c.mp3" gives
                    // "c.mp3".
                    String[] separated = learning.getAudio().split("/");
                    String filename = separated[separated.length - 1];
                    String mp3;
                    // An empty result means no stored copy, so the audio streams from MEDIA_HOST
                    // plus the audio path; otherwise the returned local path is played.
                    if (CheckFile.isFileExist(context, "american_level_3", filename).equals("")) {
                        if (!NetworkUtils.hasNetWork(context)) {
                            // Once isPlayable is false it never returns to true here, so audio
                            // stays disabled for this adapter.
                            isPlayable = false;
                        }
                        mp3 = Contants.MEDIA_HOST + learning.getAudio();
                    } else {
                        if (Permission.CheckPermissionStorage(context)) {
                        }
                        mp3 = CheckFile.isFileExist(context, "american_level_3", filename);
                    }
                    // If setDataSource throws, the error is printed and mSource and notify stay as
                    // they were, so the next bind of row 0 rebuilds again; until then isPrepared
                    // is false and play is refused.
                    try {
                        if (isPlayable) {
                            // One static player is shared by every adapter. It is rebuilt when
                            // none exists, after updateData sets notify, or when it was built for
                            // another audio (another list's first row); the old one is released.
                            if (mPlayer == null || notify || !mp3.equals(mSource)) {
                                if (mPlayer != null) {
                                    mPlayer.release();
                                }
                                isPrepared = false;
                                mPlayer = new MediaPlayer();
                                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        isPrepared = true;
                                    }
                                });
                                mPlayer.setDataSource(mp3);
                                // Restarts the countdown from the item's full duration in seconds.
                                playTime = learning.getDuration();
                                // prepareAsync returns at once, so a remote URL does not hold up
                                // the list while it loads; play waits for isPrepared.
                                mPlayer.prepareAsync();
                                mSource = mp3;
                                // The seek bar works in percent, matching the progress updater and
                                // the touch conversion.
                                holder.seek_bar.setMax(100);
                                notify = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.rlAudio.setVisibility(View.GONE);
                }
                // The play, completion and seek handlers are attached only when row 0 has audio.
                if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                    holder.ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A player that is still loading, or could not take its audio, is
                            // not started.
                            if (isPlayable && isPrepared) {
                                if (learning.getAudio() == null || learning.getAudio().equals(""))
                                    Toast.makeText(context, "No File Audio", Toast.LENGTH_SHORT).show();
                                else {
                                    holder.seek_bar.setVisibility(View.VISIBLE);
                                    // The icon's selected state tracks play versus pause; a tap
                                    // flips it.
                                    if (!holder.ivPlayAudio.isSelected()) {
                                        holder.ivPlayAudio.setSelected(true);
                                        mPlayer.start();
                                        isPlayDone = false;
                                        // A tick still pending from before a pause is dropped, so
                                        // only one countdown runs.
                                        handler.removeCallbacksAndMessages(null);
                                        // Starts the once-a-second ticks; after a pause they stop
                                        // by themselves because the player is no longer playing at
                                        // the next tick.
                                        primarySeekBarProgressUpdater(holder);
                                    } else {
                                        holder.ivPlayAudio.setSelected(false);
                                        mPlayer.pause();
                                    }
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    if (isPlayable) {
                        // Bound to the current player and this holder; completion resets the icon,
                        // the seek bar and the time label to the full duration, and stops the
                        // ticks through isPlayDone.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                holder.ivPlayAudio.setSelected(false);
                                holder.seek_bar.setProgress(0);
                                playTime = learning.getDuration();
                                holder.tvTimeAudio.setText(Base.getStringforTime(playTime));
                                isPlayDone = true;
                            }
                        });
                    }
                    holder.seek_bar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (v.getId() == holder.seek_bar.getId()) {
                                // Seeking is handled only while playing. Returning false lets the
                                // seek bar process the touch itself.
                                if (mPlayer.isPlaying()) {
                                    SeekBar sb = (SeekBar) v;
                                    // Converts percent progress to milliseconds, dividing before
                                    // multiplying. A 125000 ms track at progress 40 gives 1250 *
                                    // 40 = 50000 ms, so playPositionInSeconds = 50 seconds.
                                    int playPositionInMilliseconds = (mPlayer.getDuration() / 100) * sb.getProgress();
                                    int playPositionInSeconds = playPositionInMilliseconds / 1000;
                                    // A position under one second shows the full duration again.
                                    if (playPositionInSeconds > 0) {
                                        playTime = learning.getDuration() - playPositionInSeconds;
                                    } else {
                                        playTime = learning.getDuration();
                                    }

                                    mPlayer.seekTo(playPositionInMilliseconds);
                                }
                            }
                            return false;
                        }
                    });
                }
            } else {
                // Other rows use the smaller ratio: width 1080 and heightAds 340 give (710 * 3) /
                // 5 = 426 px for the card and (540 * 3) / 5 = 324 px for the top area.
                holder.relativeClick.getLayoutParams().height = ((width + heightAds) / 2 * 3) / 5;
                holder.rlTop.getLayoutParams().height = ((width / 2) * 3) / 5;
            }

            if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                String[] separated = learning.getAudio().split("/");
                String filename = separated[separated.length - 1];
                // The download icon is shown as selected when a stored copy of the file exists.
                if (CheckFile.isFileExist(context, "american_level_3", filename).equals("")) {
                    holder.ivDownloadAudio.setSelected(false);
                } else {
                    holder.ivDownloadAudio.setSelected(true);
                }
            }

            holder.ivDownloadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.hasNetWork(context)) {
                        // Passes the position and the icon so the listener can update this row
                        // when the download finishes.
                        listener.DownloadAudion(learning, position, holder.ivDownloadAudio);
                    } else
                        Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            });
            // The favourite icon takes the stored state from the callback; the no-network callback
            // leaves the icon as it is.
            learningInterator.CheckFavourite(learning, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    holder.ivStart.setSelected(object);
                }

                @Override
                public void onErrorNoNetwork(Boolean object) {

                }
            });
            holder.ivStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the current state as 1 or 0; the Boolean returned in the callback
                    // becomes the icon's new state.
                    int status = holder.ivStart.isSelected() ? 1 : 0;
                    learningInterator.SetFavourite(learning, status, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean object) {
                            holder.ivStart.setSelected(object);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean object) {

                        }
                    });
                }
            });

            // The title may hold HTML markup, so it is rendered rather than shown raw.
            holder.tvTitle.setText(Html.fromHtml(learning.getTitle()));
            if (learning.getStatus() == 1) {
                holder.rlCompleted.setVisibility(View.VISIBLE);
            } else {
                holder.rlCompleted.setVisibility(View.GONE);
            }
            // Falls back to the raw published_at text if it cannot be reformatted from yyyy-MM-dd
            // to MMM dd, yyyy.
            String startTime = learning.getPublished_at();
            try {
                startTime = DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", learning.getPublished_at());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.txtTime.setText(startTime);
            holder.tvTimeAudio.setText(Base.getStringforTime(learning.getDuration()));
            // The card, the thumbnail and the title area all open the same detail screen.
            holder.relativeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallLearningDetail(learning, position);
                }
            });

            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallLearningDetail(learning, position);
                }
            });

            holder.rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallLearningDetail(learning, position);
                }
            });

            // Loads the thumbnail from MEDIA_HOST plus the image path and shows the placeholder
            // until it arrives.
            Picasso.with(context).load(Contants.MEDIA_HOST + learning.getImage()).placeholder(context.getResources().getDrawable(R.mipmap.bg_thumb)).into(holder.ivThumbnail);
        } else if (holder_this instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) holder_this;
            // The loading row only needs its spinner set to indeterminate.
            holder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Each tick sets the seek bar from position over duration, e.g. 30000 of 120000 ms gives 25,
     * takes one second off playTime, and posts itself again after 1000 ms while playing. It stops
     * when playback is done, when the player is not playing, or when the holder has no seek bar.
     */
    private void primarySeekBarProgressUpdater(final MyViewHolder holder) {
        if (holder.seek_bar != null) {
            if (!isPlayDone) {
                if (mPlayer.isPlaying()) {
                    final int progress = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100);

                    playTime--;
                    holder.tvTimeAudio.setText(Base.getStringforTime(playTime));
                    holder.seek_bar.setProgress(progress);
                    if (mPlayer.isPlaying()) {
                        Runnable notification = new Runnable() {
                            public void run() {
                                primarySeekBarProgressUpdater(holder);
                            }
                        };
                        handler.postDelayed(notification, 1000);
                    }
                }
            }
        }

    }

    /**
     * Called from the download icon only when a network is available, with the item, its position
     * and the icon.
     */
    public static abstract class LearningListener {
        public abstract void DownloadAudion(Learning learning, int pos, ImageView imageView);
    }


    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Call once a requested page has been added, so a later scroll can ask for the next one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public class BannerAdViewHolder extends RecyclerView.ViewHolder {
        public BannerAdViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Keeps the caller's list as the new data. Rebinding happens on a later layout pass, so notify
     * is already true when row 0 is bound again.
     */
    public void updateData(ArrayList<Learning> lnew) {
        list = lnew;
        notifyDataSetChanged();
        notify = true;
    }

    /**
     * Removes the item only when its id is in pendingRunnables; otherwise nothing changes.
     */
    public void remove(int position) {
        Learning item = list.get(position);
        if (pendingRunnables.containsKey(item.getId())) {
            list.remove(item);
            notifyItemRemoved(position);
        }
    }

    public boolean isPendingRemoval(int position) {
        Learning item = list.get(position);
        return pendingRunnables.containsKey(item.getId());
    }

    /**
     * Saves history first, then passes the whole list as a Serializable under "objects" with the
     * index, so the detail screen can move between items.
     */
    private void CallLearningDetail(Learning learning, int index) {
        learningInterator.SaveHistory(learning);
        Intent intent = new Intent(context, LearningDetailActivity.class);
        Bundle extra = new Bundle();
        extra.putSerializable("objects", list);
        extra.putInt("index", index);
        intent.putExtra("LEARNING", extra);
        context.startActivity(intent);
    }

    /**
     * Looks up every child view once, so binding only sets values and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, txtTime, tvTimeAudio;
        public ImageView ivThumbnail;
        public RelativeLayout relativeClick, rlTop, rlCompleted, rlAudio, rlTitle;
        public ImageView ivPlayAudio, ivDownloadAudio, ivStart;
        public SeekBar seek_bar;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            txtTime = (TextView) view.findViewById(R.id.tvTime);
            ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            relativeClick = (RelativeLayout) view.findViewById(R.id.relativeClick);
            tvTimeAudio = (TextView) view.findViewById(R.id.tvTimeAudio);
            rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
            rlCompleted = (RelativeLayout) view.findViewById(R.id.rlCompleted);
            ivPlayAudio = (ImageView) view.findViewById(R.id.ivPlayAudio);
            seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
            ivDownloadAudio = (ImageView) view.findViewById(R.id.ivDownloadAudio);
            ivStart = (ImageView) view.findViewById(R.id.ivStart);
            rlAudio = (RelativeLayout) view.findViewById(R.id.rlAudio);
            rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        }
    }
}
