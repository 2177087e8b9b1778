/*
 * Keeps counters in single-row tables, ads and hits, each read with a LIMIT 1 query through a
 * fresh DatabaseHelper per call. OpenApp bumps the app-open count and resets the other two ad
 * counters to 1, AddHitsAds bumps the video or post count and hands the new values to the
 * callback, and GetAds reads without incrementing. Each of these inserts a default row with id 1
 * when its table is empty. Stored values are read as strings and parsed, so a non-numeric or null
 * column makes Integer.parseInt throw.
 */
package english.education.learning_level_3.model;

import android.content.Context;
import android.database.Cursor;

import english.education.learning_level_3.model.database.DatabaseHelper;
import english.education.learning_level_3.model.entity.Ads;
import english.education.learning_level_3.model.entity.Hits;

public class AdsInterator {
    private Context context;

    public AdsInterator(Context context) {
        this.context = context;
    }

    /**
     * Entry point for counting one app launch; delegates to the private updater.
     */
    public void OpenApp() {
        CapNhatMoAppVaoAds();
    }

    //Cập nhật đã mở ứng dụng
    private void CapNhatMoAppVaoAds() {
        // Each call opens its own helper and closes it at the end, so no connection is held
        // between calls.
        DatabaseHelper repo = new DatabaseHelper(context);
        String sql = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        Cursor cursor = repo.getWritableDatabase().rawQuery(sql, null);

        // moveToFirst is false when the ads table has no row, which leads to the insert in the
        // else branch.
        if (cursor.moveToFirst())
        //Nếu đã tồn tại
        {
            if (cursor.getCount() == 0) {
                Ads ads = new Ads();
                ads.setId(1);
                ads.setOpen_app(1);
                ads.setOpen_video(1);
                ads.setOpen_banner_footer(1);
                repo.AddFirstAds(ads);
            } else {
                int id = Integer.parseInt(cursor.getString(0));
                int open_app = Integer.parseInt(cursor.getString(1));

                //Cập nhật, cộng 1
                Ads ac = new Ads(id, open_app + 1, 1, 1);
                // Example: a stored open_app of 4 becomes 5, while open_video and
                // open_banner_footer are overwritten with 1 whatever they held.
                repo.UpdateFirstAds(ac);
            }
        } else {

            //Thêm mới
            Ads ads = new Ads();
            // First launch: inserts row id 1 with every counter at 1.
            ads.setId(1);
            ads.setOpen_app(1);
            ads.setOpen_video(1);
            ads.setOpen_banner_footer(1);
            repo.AddFirstAds(ads);
        }
        cursor.close();
        repo.close();
    }

    /**
     * type "video" or "post" selects the counter to increment; any other value rewrites the row
     * unchanged. listenerOut is called synchronously on the calling thread, before the cursor and
     * helper are closed.
     */
    public void AddHitsAds(String type, LoadCallBackListenerOut<Hits> listenerOut) {
        DatabaseHelper repo = new DatabaseHelper(context);
        String sql = "SELECT id,video,post FROM hits LIMIT 1";
        Cursor cursor = repo.getWritableDatabase().rawQuery(sql, null);

        if (cursor.moveToFirst())
        //Nếu đã tồn tại
        {
            if (cursor.getCount() == 0) {
                //nếu hits = 0
                Hits hits = new Hits();
                hits.setId(1);
                hits.setVideo(1);
                hits.setPost(1);

                repo.AddFirstHits(hits);
                listenerOut.onSuccess(hits);
            } else {
                int id = Integer.parseInt(cursor.getString(0));
                int video = Integer.parseInt(cursor.getString(1));
                int post = Integer.parseInt(cursor.getString(2));

                // equals is called on type, so a null type throws NullPointerException. Example:
                // stored video 2 and post 5 with type "post" give 2 and 6.
                if (type.equals("video")) {
                    video += 1;
                } else if (type.equals("post")) {
                    post += 1;
                }

                //Cập nhật
                Hits hits = new Hits(id, video, post);
                repo.UpdateFirstHits(hits);
                listenerOut.onSuccess(hits);
            }
        } else {

            //Thêm mới
            Hits hits = new Hits();
            // On an empty table both counters start at 1 regardless of type, so the first hit is
            // recorded whichever kind it was.
            hits.setId(1);
            hits.setVideo(1);
            hits.setPost(1);

            repo.AddFirstHits(hits);
            listenerOut.onSuccess(hits);
        }
        cursor.close();
        repo.close();
    }

    /**
     * Returns the stored counters unchanged; on an empty table it inserts and returns id 1 with
     * open_app 1 but video and banner counters at 0, unlike the all-1 row OpenApp inserts.
     */
    public Ads GetAds() {
        DatabaseHelper repo = new DatabaseHelper(context);

        String sql = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        Cursor cursor = repo.getWritableDatabase().rawQuery(sql, null);
        Ads ads;
        if (cursor.moveToFirst())
        //Nếu đã tồn tại
        {
            if (cursor.getCount() == 0) {
                ads = new Ads();
                ads.setId(1);
                ads.setOpen_app(1);
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                repo.AddFirstAds(ads);
            } else {
                int id = Integer.parseInt(cursor.getString(0));
                int open_app = Integer.parseInt(cursor.getString(1));
                int open_video = Integer.parseInt(cursor.getString(2));
                int open_banner_footer = Integer.parseInt(cursor.getString(3));
                ads = new Ads(id, open_app, open_video, open_banner_footer);
            }
        } else {
                ads = new Ads();
                ads.setId(1);
                ads.setOpen_app(1);
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                repo.AddFirstAds(ads);
            }
        cursor.close();
        repo.close();
        return ads;
        }
    
    

    /**
     * Opens the writable database, then lets the helper's UpdateDisableAds write the given values.
     */
    public void DisableAds(Ads ads) {
        DatabaseHelper repo = new DatabaseHelper(context);
        repo.getWritableDatabase();
        repo.UpdateDisableAds(ads);
    }
}
