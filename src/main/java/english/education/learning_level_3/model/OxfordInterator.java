/*
 * Builds lists of dictionary words and fetches one word's detail content, using the local SQLite
 * table `word` as a cache in front of a remote API. SearchWord reads every row of `word` and
 * decodes each word text with AES256Cipher. It hands the list to the listener before it returns.
 * WordDetail answers from the table when the row is marked as fetched. Otherwise it queues an
 * authorised Volley GET, passes the reply's content to the listener later, and writes that content
 * back through UpdateContentOxford so the next call for the same id is served locally.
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

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.database.DatabaseHelper;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.App;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.NetworkUtils;
import english.education.learning_level_3.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OxfordInterator {
    Context context;

    public OxfordInterator(Context context) {
        this.context = context;
    }

    public void SearchWord(String keyword, final LoadCallBackListenerOut<ArrayList<Word>> callBackListener){
        ArrayList<Word> list = new ArrayList<Word>();
        DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // The query has no WHERE clause, so the list holds every row of the table.
        Cursor cursor = db.rawQuery("SELECT id,word,type,entries,pronunciation FROM word", null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                // The id is read as text and parsed, so a non-numeric id throws; the catch below
                // then ends the loop, and the listener still receives the rows built before that
                // row.
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                // Only the word column is decoded; type, entries and pronunciation are passed on
                // as stored.
                wd = AES256Cipher.AES_Decode(wd, Contants.KEY_CIPHER);
                String type = cursor.getString(2);
                String entries = cursor.getString(3);
                String pronunciation = "";
                // A pronunciation is kept only when it is non-null and longer than 10 characters;
                // for example "abc" or an empty string becomes "".
                if(cursor.getString(4)!=null && !cursor.getString(4).equals("") && cursor.getString(4).length()>10){
                    pronunciation = cursor.getString(4);
                }
                Word w = new Word(id,wd,"",type,entries,"","","",pronunciation,0);
                list.add(w);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The cursor and database are closed after the loop even when a row failed, because the
        // catch swallows the exception rather than rethrowing.
        cursor.close();
        db.close();
        callBackListener.onSuccess(list);
    }

    public void WordDetail(final String id, final LoadCallBackListenerOut<String> callBackListener){
        final DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // Only rows with status '1' count as cached. The response handler below writes that mark,
        // so after one successful request later calls for this id skip the network.
        Cursor cursor = db.rawQuery("SELECT id,word,content FROM word WHERE id = ? AND status = '1' LIMIT 1", new String[]{String.valueOf(id)});
        // moveToFirst returns false for an empty result, so a missing row or an unfetched row both
        // take the network branch.
        if (cursor.moveToFirst() && cursor.getCount()!=0)
        {
            String content = cursor.getString(2);
            callBackListener.onSuccess(content);
        }
        else
        {
            if(NetworkUtils.hasNetWork(context)) {
                String uri = Contants.API_WORD_DETAIL_PICTURE_OXFORD+"?id="+id;
                StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        // This placeholder is what the listener gets when the reply is not valid
                        // JSON or its code is not 1.
                        String content = "<p class=\"no_result\">No Result</p>";
                        try {
                            JSONObject json = new JSONObject(response);
                            if (Integer.parseInt(json.getString("code")) == 1) {
                                JSONObject data = json.getJSONObject("data");
                                content = data.getString("content");
                            }
                        } catch (JSONException e) {e.printStackTrace();}
                        callBackListener.onSuccess(content);
                        // The listener is called before the write. Even the placeholder is stored
                        // with status 1, so later calls for this id return it from the table
                        // without a new request.
                        repo.UpdateContentOxford(id,content,"1");
                    }
                }, new Response.ErrorListener() {
                    // A failed request reaches the listener as no connection.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        callBackListener.onErrorNoNetwork(context.getResources().getString(R.string.no_internet));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        // Headers are built when Volley asks for them, so the token is the one in
                        // the session at send time, not at call time.
                        params.put("Authorization", "Bearer " + Session.getToken(context));
                        return params;
                    }
                };
                // The request runs on the app-wide queue; its listener fires after this method has
                // returned and closed the cursor.
                App.getInstance().addToRequestQueue(stringRequest);
            }
            else
            {
                callBackListener.onErrorNoNetwork(context.getResources().getString(R.string.no_internet));
            }
        }
        cursor.close();
    }
}
