/*
 * Serves word detail, favourites and recorded-audio rows for a dictionary that is split by
 * language pair. A lang of exactly "english-english" selects the `english` table and the
 * `favourite_es` table; any other value selects `se` and `favourite_se`. WordDetail follows a
 * cache-then-network path: it returns stored content for a row with status 1, or queues an
 * authorised Volley GET and stores the reply with status 1. Favourite and record methods mostly
 * delegate to DatabaseHelper and report results through LoadCallBackListenerOut or return values.
 */
package english.education.learning_level_3.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning_level_3.model.database.DatabaseHelper;
import english.education.learning_level_3.model.entity.Record;
import english.education.learning_level_3.utils.App;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.NetworkUtils;
import english.education.learning_level_3.utils.Session;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordDetailInterator extends Interator {

    private Context context;

    public WordDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * lang is compared with equals, so a null lang throws before any query runs, and a differently
     * cased value falls into the `se` branch.
     */
    public void WordDetail(final int id, final String mpa, final String lang, final LoadCallBackListenerOut<String> callBackListener){
        String table = "";
        if(lang.equals("english-english")){
            table = "english";
        }else{
            table = "se";
        }
        final DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // A row counts as cached only when its status is 1, which is the mark the response handler
        // writes after a fetch.
        Cursor cursor = db.rawQuery("SELECT id,word,mpa,content FROM " + table + " WHERE id = " + id + " AND status = 1 LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount()!=0)
        {
            String content = cursor.getString(3);
            callBackListener.onSuccess(content);
        }
        else
        {
            if(NetworkUtils.hasNetWork(context)) {
                // The remote request is keyed by mpa and lang, while the reply is saved under id,
                // so the caller must pass an id and mpa that belong to the same word.
                String uri = Contants.API_WORD_DETAIL+"?mpa="+mpa+"&lang="+lang;
                // The anonymous listener can capture only effectively final locals, and `table` is
                // reassigned above, so a final copy is made for it.
                final String tableName = table;
                StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        // Returned when the reply is not valid JSON or its code is not 1; it is
                        // also cached below like real content.
                        String content = "<p class=\"no_result\">No Result</p>";
                        try {
                            JSONObject json = new JSONObject(response);
                            if (Integer.parseInt(json.getString("code")) == 1) {
                                JSONObject data = json.getJSONObject("data");
                                content = data.getString("content");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackListener.onSuccess(content);
                        // Writing status "1" here is what lets the query above find this row on
                        // the next call.
                        repo.UpdateContent(tableName, id, content, "1");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Every Volley error, including server errors and timeouts, reaches the
                        // listener with the same no-network message.
                        callBackListener.onErrorNoNetwork("No connect network!");
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", "Bearer " + Session.getToken(context));
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(stringRequest);
            }
            else
            {
                callBackListener.onErrorNoNetwork("No connect network!");
            }
        }
        cursor.close();
    }

    public void CheckFavourite(String lang, int word_id, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();

        String table_favourite ="";
        if(lang.equals("english-english")){
            table_favourite = "favourite_es";
        }else{
            table_favourite = "favourite_se";
        }
        // Any row with this word_id in the favourite table means the word is a favourite; only
        // existence is checked.
        Cursor cursor = db.rawQuery("SELECT id,word_id FROM "+table_favourite+" WHERE word_id = "+word_id+" LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount()!=0) {
            listenerOut.onSuccess(true);
        }else{
            listenerOut.onSuccess(false);
        }
        cursor.close();
    }

    /**
     * type 1 removes the favourite and type 0 adds it. The listener receives the favourite state
     * after the call: for removal, a positive delete count gives false and zero gives true. Any
     * other type value produces no callback.
     */
    public void SetFavourite(String lang, int word_id, int type, LoadCallBackListenerOut<Boolean> listenerOut){
        if(type == 1) {

            long row = 0;
            if(lang.equals("english-english")){
                // repo is the inherited helper from Interator; this class has no repo field of its
                // own.
                row = repo.deleteFavouriteES(word_id);
            }else{
                row = repo.deleteFavouriteSE(word_id);
            }
            boolean bool = true;
            if(row>0)
                bool = false;
            listenerOut.onSuccess(bool);
        }else if(type == 0){

            long row = 0;
            if(lang.equals("english-english")){
                row = repo.addFavouriteES(word_id);
            }else{
                row = repo.addFavouriteSE(word_id);
            }
            boolean bool = false;
            // A positive value from the add call is taken as success and reported as true.
            if(row>0)
                bool = true;
            listenerOut.onSuccess(bool);
        }
    }

    /**
     * Stores the record and copies the returned row value into the object's id; for example, a
     * result of 7 gives obj.getId() == 7. The same object is returned, not a copy.
     */
    public Record AddGhiAm(Record obj){
        DatabaseHelper repo = new DatabaseHelper(context);
        // The writable database is opened only for its side effect; its handle is not kept.
        repo.getWritableDatabase();
        long row = repo.AddRecord(obj);
        obj.setId((int)row);
        Log.d("T1","R:"+row);
        return obj;
    }

    public int UpdateGhiAm(Record obj){
        DatabaseHelper repo = new DatabaseHelper(context);
        repo.getWritableDatabase();
        // Returns whatever count UpdateRecord reports, unchanged.
        return repo.UpdateRecord(obj);
    }

    /**
     * Deletes each row of that status by its id. Each row's file is deleted only when that call
     * reports a positive count, and a missing file or a failed delete is ignored.
     */
    public void DeleteGhiAmByStatus(int status){
        DatabaseHelper repo = new DatabaseHelper(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,name,path FROM record WHERE status = "+status, null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                // An exception in any row stops the loop through the catch below, so later rows of
                // that status stay in the table and their files stay on disk.
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                long row = repo.DeleteRecordById(id);
                if(row>0){
                    File f = new File(path);
                    if(f.exists()){
                        f.delete();
                    }
                }
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
    }

    /**
     * Uses the inherited repo; the file at obj.getPath() is removed only when the delete call
     * reports a positive count.
     */
    public void DeleteGhiAmById(Record obj){
        long row = repo.DeleteRecordById(obj.getId());
        if(row>0){
            File f = new File(obj.getPath());
            if(f.exists()){
                f.delete();
            }
        }
    }
}
