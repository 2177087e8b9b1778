/*
 * Loads lesson records for the configured level. New ones come from the server and stored ones are
 * read back from the local SQLite database. GetPostServer sends an authorized Volley GET, turns
 * each JSON entry into a Learning, saves it through DatabaseHelper and hands the batch to the
 * listener. The GetList methods query the same learning table on the calling thread, either by
 * page, by title, or through the favourite and history tables, and rebuild each Learning column by
 * column. SaveHistory, SetFavourite and the delete methods change the history and favourite rows
 * that those list queries join against.
 */
package english.education.learning_level_3.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning_level_3.model.database.DatabaseHelper;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.App;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningInterator extends Interator {
    /**
     * Kept for DatabaseHelper lookups and for the session token read when request headers are
     * built.
     */
    private Context context;
    public LearningInterator(Context context_) {
        super(context_);
        context = context_;
    }

    /**
     * Asynchronous: the request is queued and the listener is called later from a Volley callback.
     * onSuccess runs whenever a response arrives and onErrorNoNetwork runs on a Volley error.
     * last_id and the app's level are sent as query parameters.
     */
    public void GetPostServer(int last_id, final LoadCallBackListenerOut<ArrayList<Learning>> listener){
        final DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        // Shared by both callbacks, but only onResponse fills it, so the error path passes it on
        // empty.
        final ArrayList<Learning> list = new  ArrayList<Learning>();
        String uri = Contants.API_POST_NEW + "?last_id=" + last_id+ "&level=" + Contants.LEVEL;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray arr = object.getJSONArray("data");
                    for(int i=0; i< arr.length(); i++){
                        JSONObject oa = arr.getJSONObject(i);
                        // Numeric fields arrive as strings and are parsed here; a bad value throws
                        // and ends the loop through the catch below.
                        int id = Integer.parseInt(oa.getString("id"));
                        String title = oa.getString("title");
                        // code, image, audio and video are passed through AES_Decode with the
                        // shared key; title, description, words and content are taken as sent.
                        String code = AES256Cipher.AES_Decode(oa.getString("code"), Contants.KEY_CIPHER);
                        // Level is not read from the JSON; every item is tagged with this app's
                        // configured level, which the local queries filter on.
                        int level = Contants.LEVEL;
                        String description = oa.getString("description");
                        String image = AES256Cipher.AES_Decode(oa.getString("image"), Contants.KEY_CIPHER);
                        String audio = AES256Cipher.AES_Decode(oa.getString("audio"), Contants.KEY_CIPHER);
                        String video = AES256Cipher.AES_Decode(oa.getString("video"), Contants.KEY_CIPHER);
                        String words = oa.getString("words");
                        String content= oa.getString("content");
                        String published_at= oa.getString("published_at");
                        int duration = Integer.parseInt(oa.getString("duration"));
                        // New items start with status 0; SaveHistory later sets it to 1.
                        int status = 0;
                        Learning learning = new Learning(id,title,code,level,description,image,audio,video,words,content,published_at,duration,status);
                        list.add(learning);
                        // Each item is written to the database as soon as it is parsed, so items
                        // before a failing entry stay saved.
                        repo.AddLearningItem(learning);
                    }
                } catch (Exception e) {
                    // A parsing failure stops the loop but still falls through to onSuccess with
                    // the items parsed so far, possibly none.
                    e.printStackTrace();
                }
                listener.onSuccess(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorNoNetwork(list);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored session token is sent as a Bearer header.
                params.put("Authorization", "Bearer " + Session.getToken(context));
                return params;
            }
        };
        // Adds the request to the app-wide Volley queue; this method returns before any response.
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reads one page of stored items for the current level, highest id first, and calls onSuccess
     * before returning, since the query runs on the calling thread.
     */
    public void GetListPost(int page, final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        int limit = 50;
        // Page 1 reads rows 0-50 (51 rows). Later pages read the 50 rows after those, e.g. page 2
        // covers rows 51-100 and page 3 rows 101-150.
        if(page == 1) limit = 51;
        int i = page == 1 ? 0 : (page-1)*limit + 1;
        final ArrayList<Learning> list = new  ArrayList<Learning>();
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // Only integers are concatenated into this SQL; SQLite's LIMIT offset,count form takes the
        // offset first.
        Cursor cursor = db.rawQuery("SELECT id,title,code,level,description,image,audio,video,words,content,published_at,duration,status FROM learning WHERE level = " + Contants.LEVEL + " ORDER BY id DESC LIMIT " + i+","+limit,null);
        // On an empty result moveToFirst leaves the cursor past the end, so the loop body never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                // Columns are read by position, so these indexes must match the SELECT order
                // above.
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                // The same four columns that GetPostServer decodes are passed through AES_Decode
                // again on the way out.
                String code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                int level = Integer.parseInt(cursor.getString(3));
                String description = cursor.getString(4);
                String image = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);
                String audio = AES256Cipher.AES_Decode(cursor.getString(6), Contants.KEY_CIPHER);
                String video = AES256Cipher.AES_Decode(cursor.getString(7), Contants.KEY_CIPHER);
                String words = cursor.getString(8);
                String content= cursor.getString(9);
                String published_at= cursor.getString(10);
                int duration = Integer.parseInt(cursor.getString(11));
                int status = Integer.parseInt(cursor.getString(12));
                Learning learning = new Learning(id,title,code,level,description,image,audio,video,words,content,published_at,duration,status);
                list.add(learning);
                cursor.moveToNext();
            }
        }catch (Exception e){
            // A failing row ends the loop, but the rows before it are still returned, and the
            // cursor and database are closed below.
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    /**
     * Uses the same row mapping as GetListPost but returns only titles containing str anywhere,
     * capped at the 40 matches with the highest ids.
     */
    public void GetListPostSearch(int page, String str,final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        final ArrayList<Learning> list = new  ArrayList<Learning>();
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // Level and pattern are bound as arguments, so quotes in str cannot alter the SQL. An
        // empty str becomes %% and matches every title of the level, and % or _ inside str still
        // act as wildcards.
        Cursor cursor = db.rawQuery("SELECT id,title,code,level,description,image,audio,video,words,content,published_at,duration,status FROM learning WHERE level = ? AND title LIKE ? ORDER BY id DESC LIMIT 40",new String[]{String.valueOf(Contants.LEVEL), "%"+str+"%"});
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                String code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                int level = Integer.parseInt(cursor.getString(3));
                String description = cursor.getString(4);
                String image = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);
                String audio = AES256Cipher.AES_Decode(cursor.getString(6), Contants.KEY_CIPHER);
                String video = AES256Cipher.AES_Decode(cursor.getString(7), Contants.KEY_CIPHER);
                String words = cursor.getString(8);
                String content= cursor.getString(9);
                String published_at= cursor.getString(10);
                int duration = Integer.parseInt(cursor.getString(11));
                int status = Integer.parseInt(cursor.getString(12));
                Learning learning = new Learning(id,title,code,level,description,image,audio,video,words,content,published_at,duration,status);
                list.add(learning);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    /**
     * Lists favourited items with no level filter, ordered by favourite row id, highest first.
     */
    public void GetListPostFavourite(final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        final ArrayList<Learning> list = new  ArrayList<Learning>();
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // l.id is qualified because both joined tables have an id column; each favourite row with
        // a matching learning id yields one result row.
        Cursor cursor = db.rawQuery("SELECT l.id,title,code,level,description,image,audio,video,words,content,published_at,duration,status FROM learning l JOIN favourite f ON l.id = f.learning_id ORDER BY f.id DESC",null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                String code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                int level = Integer.parseInt(cursor.getString(3));
                String description = cursor.getString(4);
                String image = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);
                String audio = AES256Cipher.AES_Decode(cursor.getString(6), Contants.KEY_CIPHER);
                String video = AES256Cipher.AES_Decode(cursor.getString(7), Contants.KEY_CIPHER);
                String words = cursor.getString(8);
                String content= cursor.getString(9);
                String published_at= cursor.getString(10);
                int duration = Integer.parseInt(cursor.getString(11));
                int status = Integer.parseInt(cursor.getString(12));
                Learning learning = new Learning(id,title,code,level,description,image,audio,video,words,content,published_at,duration,status);
                list.add(learning);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    /**
     * Works like the favourite list but joins through the history table, highest history id first,
     * so an item appears once per matching history row.
     */
    public void GetListPostHistory(final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        final ArrayList<Learning> list = new  ArrayList<Learning>();
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT l.id,title,code,level,description,image,audio,video,words,content,published_at,duration,status FROM learning l JOIN history f ON l.id = f.learning_id ORDER BY f.id DESC",null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                String code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                int level = Integer.parseInt(cursor.getString(3));
                String description = cursor.getString(4);
                String image = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);
                String audio = AES256Cipher.AES_Decode(cursor.getString(6), Contants.KEY_CIPHER);
                String video = AES256Cipher.AES_Decode(cursor.getString(7), Contants.KEY_CIPHER);
                String words = cursor.getString(8);
                String content= cursor.getString(9);
                String published_at= cursor.getString(10);
                int duration = Integer.parseInt(cursor.getString(11));
                int status = Integer.parseInt(cursor.getString(12));
                Learning learning = new Learning(id,title,code,level,description,image,audio,video,words,content,published_at,duration,status);
                list.add(learning);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    /**
     * Adds a history row for the item, then sets its status to 1, replacing the 0 that
     * GetPostServer gives new items.
     */
    public void SaveHistory(Learning learning){
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        repo.addLearningHistory(learning.getId());
        repo.UpdateStatusLearning(learning.getId(),1);
    }
    /**
     * Reports true when at least one favourite row holds this item's id and false otherwise; the
     * callback runs before this method returns.
     */
    public void CheckFavourite(Learning learning, final LoadCallBackListenerOut<Boolean> listenerOut) {
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        SQLiteDatabase db= repo.getWritableDatabase();
        // The id is an int concatenated into the SQL; LIMIT 1 is enough because only existence
        // matters.
        Cursor cursor = db.rawQuery("SELECT id,learning_id FROM favourite WHERE learning_id = " + learning.getId() + " LIMIT 1",null);
        // moveToFirst returns true only when the query produced a row.
        if(cursor.moveToFirst()){
            if(cursor.getCount() == 0){
                listenerOut.onSuccess(false);
            }else{
                listenerOut.onSuccess(true);
            }
        }else{
            listenerOut.onSuccess(false);
        }
        cursor.close();
    }

    /**
     * is_favourite is the current state, and the item is toggled; the callback receives the
     * resulting state. For example, with is_favourite 1, deleting one row reports false, while
     * deleting none reports true because the item still counts as favourite. Values other than 0
     * and 1 change nothing and call no callback.
     */
    public void SetFavourite(Learning learning,int is_favourite, final LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        if(is_favourite == 1){
            long row = repo.DeleteFavourite(learning.getId());
            if(row > 0){
                listenerOut.onSuccess(false);
            }else{
                listenerOut.onSuccess(true);
            }
        }else if(is_favourite == 0){
            long row = repo.AddFavourite(learning.getId());
            if(row > 0){
                listenerOut.onSuccess(true);
            }else{
                listenerOut.onSuccess(false);
            }
        }
    }

    /**
     * Both delete methods delegate to the helper for the tables that the favourite and history
     * lists are built from.
     */
    public void DeleteAllFavorites(){
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        repo.DeleteAllFavorites();
    }
    public void DeleteAllHistory(){
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        repo.DeleteAllHistory();
    }
}
