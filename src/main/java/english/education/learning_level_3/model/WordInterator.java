/*
 * Reads and edits the per-language word lists: favourites, recent searches and recorded audio.
 * Language is chosen by an exact "english-english" match, which picks the `english` word table and
 * the `_es` list tables; every other value picks `se` and the `_se` tables. The three Word-list
 * queries inner-join the word table to a list table, order by the list row's id descending, and
 * decode only the mpa column before building each Word. They pass the list to the listener before
 * returning. Deletes and inserts are forwarded to the inherited repo or to a DatabaseHelper
 * instance.
 */
package english.education.learning_level_3.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import english.education.learning_level_3.model.database.DatabaseHelper;
import english.education.learning_level_3.model.entity.Record;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.Contants;

import java.util.ArrayList;

public class WordInterator extends Interator{

    private Context context;

    public WordInterator(Context context) {
        super(context);
        this.context = context;
    }

    public void GetListFavourite(String lang, LoadCallBackListenerOut<ArrayList<Word>> callBackListener){
        ArrayList<Word> list = new ArrayList<Word>();
        // db is closed at the end, so each call opens it again.
        db = repo.getWritableDatabase();
        String table = "";
        String table_favourite = "";
        if(lang.equals("english-english")){
            table = "english";
            table_favourite = "favourite_es";
        }else{
            table = "se";
            table_favourite = "favourite_se";
        }
        // The inner join drops list rows whose word id has no match in the word table, and a word
        // listed twice appears twice. Rows come out highest favourite id first.
        Cursor c = db.rawQuery("SELECT w.id,w.word,w.mpa,w.spelling,w.mp3,w.status FROM "+table+" w JOIN "+table_favourite+" f ON w.id = f.word_id ORDER BY f.id DESC", null);
        c.moveToFirst();
        try{
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                String mpa = c.getString(2);
                String spelling = c.getString(3);
                String mp3 = c.getString(4);
                // A null or non-numeric status throws; the catch then stops the loop, and the
                // listener receives only the words built so far.
                int status = Integer.parseInt(c.getString(5));
                // Only mpa is decoded; the word text, spelling and mp3 values are passed to Word
                // as stored.
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id,wd,mpa,"","",spelling,mp3,"","",status);
                list.add(w);
                c.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        callBackListener.onSuccess(list);
    }

    /**
     * Runs the same recent-table query as GetListRecent, but through the inherited repo and db
     * fields rather than a local helper.
     */
    public void GetListHistory(String lang, LoadCallBackListenerOut<ArrayList<Word>> callBackListener){
        ArrayList<Word> list = new ArrayList<Word>();
        db = repo.getWritableDatabase();
        String table = "";
        String table_recent = "";
        if(lang.equals("english-english")){
            table = "english";
            table_recent = "recent_es";
        }else{
            table = "se";
            table_recent = "recent_se";
        }
        Cursor c = db.rawQuery("SELECT w.id,w.word,w.mpa,w.spelling,w.mp3,w.status FROM "+table+" w JOIN "+table_recent+" f ON w.id = f.word_id ORDER BY f.id DESC", null);
        c.moveToFirst();
        try{
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                String mpa = c.getString(2);
                String spelling = c.getString(3);
                String mp3 = c.getString(4);
                int status = Integer.parseInt(c.getString(5));
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id,wd,mpa,"","",spelling,mp3,"","",status);
                list.add(w);
                c.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        callBackListener.onSuccess(list);
    }

    public void SaveHistorySearchWord(int word_id, LoadCallBackListenerOut<Boolean> listenerOut){
        // Calls addHistory with only the word id, with no language split, and the listener is not
        // called.
        repo.addHistory(word_id);
    }

    public void SaveRecentSearchWord(String lang, int word_id){
        // Uses the shared helper from getInstance, not the inherited field.
        DatabaseHelper repo = DatabaseHelper.getInstance(context);
        if(lang.equals("english-english")){
            repo.addRecentES(word_id);
        }else{
            repo.addRecentSE(word_id);
        }
    }

    public void GetListRecent(String lang, LoadCallBackListenerOut<ArrayList<Word>> callBackListener){
        ArrayList<Word> list = new ArrayList<Word>();
        DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();

        String table = "";
        String table_recent = "";
        if(lang.equals("english-english")){
            table = "english";
            table_recent = "recent_es";
        }else{
            table = "se";
            table_recent = "recent_se";
        }
        // Same row mapping as the two lists above; rows come out with the highest recent-row id
        // first.
        Cursor cursor = db.rawQuery("SELECT w.id,w.word,w.mpa,w.spelling,w.mp3,w.status FROM "+table+" w JOIN "+table_recent+" r ON w.id = r.word_id ORDER BY r.id DESC", null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String mpa = cursor.getString(2);
                String spelling = cursor.getString(3);
                String mp3 = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id,wd,mpa,"","",spelling,mp3,"","",status);
                list.add(w);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        // Closing here is why each list method reopens the database at its start.
        db.close();
        callBackListener.onSuccess(list);
    }

    public void DeleteAllFavorites(String lang){
        if(lang.equals("english-english")){
            // Clears every favourite of the chosen language in one call; the other language's
            // table is left alone.
            repo.DeleteAllFavoritesES();
        }else{
            repo.DeleteAllFavoritesSE();
        }
    }

    public void DeleteAllHistory(String lang){
        if(lang.equals("english-english")){
            // History for the chosen language is cleared through its own helper method.
            repo.DeleteAllHistoryES();
        }else{
            repo.DeleteAllHistorySE();
        }
    }

    public ArrayList<Word> ListWordNoStatus(){
        // Delegates straight to the repo helper.
        return repo.ListWordNoStatus();
    }

    public void GetListRecord(final LoadCallBackListenerOut<ArrayList<Record>> callBackListener){
        ArrayList<Record> list = new ArrayList<Record>();
        // A new DatabaseHelper instance is created here instead of the shared one from
        // getInstance; its database is closed at the end.
        DatabaseHelper repo = new DatabaseHelper(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // Only records with status 1 are listed, newest id first, so rows of other statuses stay
        // out of the list until DeleteGhiAmByStatus removes them.
        Cursor cursor = db.rawQuery("SELECT id,name,path,created FROM record WHERE status = 1 ORDER BY id DESC", null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                String created = cursor.getString(3);
                // Record is built with an empty string and 0 for the two fields this query does
                // not select.
                Record record = new Record(id,name,path,"",0,created);
                list.add(record);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callBackListener.onSuccess(list);
    }
}
