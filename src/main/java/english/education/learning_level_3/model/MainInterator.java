/*
 * Runs two unrelated lookups: an app-version check against the server, and a prefix search in one
 * of two local dictionary tables. The version check is an asynchronous Volley GET whose raw
 * response text goes straight to the listener. The search runs on the calling thread and calls the
 * listener before returning. Both report through LoadCallBackListenerOut and share only the stored
 * context.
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
import english.education.learning_level_3.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainInterator {
    private Context context;

    public MainInterator(Context context_) {
        context = context_;
    }

    /**
     * Sends the platform and the given version as query parameters with the session Bearer token.
     * The body is passed on unparsed, so callers read whatever format the server returns. On any
     * Volley error the listener gets the localized no_internet text instead.
     */
    public void CheckVersion(String version, final LoadCallBackListenerOut<String> listener) {
        String url = Contants.API_CHECK_VERSION + "?os_version=android&app_version=" + version;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorNoNetwork(context.getResources().getString(R.string.no_internet));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + Session.getToken(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    public void SearchWord(String word,String lang, final  LoadCallBackListenerOut<ArrayList<Word>> listener){
        ArrayList<Word> list = new  ArrayList<Word>();
        DatabaseHelper repo =  DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        String table ="";
        // "english-english" selects the english table and any other value selects se; a null lang
        // throws here before any query.
        if(lang.equals("english-english")){
            table = "english";
        }else{
            table = "se";
        }
        // The table name is concatenated because SQL parameters can bind only values, and only the
        // two fixed names above can reach it. The word is bound as a prefix pattern, so "app"
        // matches words starting with app, up to 350 rows.
        Cursor cursor = db.rawQuery("SELECT id,word,mpa,spelling,mp3,status FROM "+table+" WHERE word LIKE ? LIMIT 350",new String[]{word+"%"});
        cursor.moveToFirst();
        try{
            while ( !cursor.isAfterLast() ) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String mpa= cursor.getString(2);
                String spelling = cursor.getString(3);
                String mp3 = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                // Only mpa is decoded, and the Word fields not selected here are filled with empty
                // strings.
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id,wd,mpa,"","",spelling,mp3,"","",status);
                list.add(w);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(list);
    }
}
