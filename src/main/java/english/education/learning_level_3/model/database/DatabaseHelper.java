/*
 * Creates the app's SQLite database with seed rows and wraps the app's reads and writes to it. The
 * favourite, history and recent lists are two-column tables of a row id and a lesson or word id.
 * Small private helpers add to, delete from and clear those lists, and the row id sets their
 * order. Overloaded values methods turn entities into ContentValues. Some columns hold text
 * encrypted with AES256Cipher under Contants.KEY_CIPHER: the seeded words and a lesson's code and
 * media. ListWordNoStatus decodes mpa when it reads.
 */
package english.education.learning_level_3.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import english.education.learning_level_3.model.entity.Ads;
import english.education.learning_level_3.model.entity.Hits;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.model.entity.Record;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.Contants;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

/**
 * The app's database. Adds report the new row id and updates and deletes the number of rows they
 * touched. A lesson or word stands once in each favourite, history or recent list: adding it again
 * moves it to the top (the highest id).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The file name on the device. Changing it starts a new, empty database that is seeded again.
     */
    private static final String DATABASE_NAME = "american_level_3.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this value rises above the stored version.
     * onUpgrade here changes no table, so raising this value alone leaves the schema as it is.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Uses the application context so the single helper does not hold on to an activity. It is
     * synchronized so two threads can't each create one.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs once, when the database file is first created. SQLiteOpenHelper runs it in a
     * transaction, so a throw here leaves no tables behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ads (id INTEGER PRIMARY KEY, open_app INTEGER, open_video INTEGER, open_banner_footer INTEGER)");
        db.execSQL("CREATE TABLE hits (id INTEGER PRIMARY KEY, video INTEGER, post INTEGER)");
        // code, image, audio and video hold encoded text; see AddLearningItem.
        db.execSQL("CREATE TABLE learning (id INTEGER PRIMARY KEY, title TEXT, code TEXT, level INTEGER, description TEXT, image TEXT, audio TEXT, video TEXT, words TEXT, content TEXT, published_at TEXT, duration INTEGER, status INTEGER)");
        db.execSQL("CREATE TABLE english (id INTEGER PRIMARY KEY, word TEXT, mpa TEXT, spelling TEXT, mp3 TEXT, content TEXT, status INTEGER)");
        // se and english share a layout, which lets UpdateContent serve both tables.
        db.execSQL("CREATE TABLE se (id INTEGER PRIMARY KEY, word TEXT, mpa TEXT, spelling TEXT, mp3 TEXT, content TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE es (id INTEGER PRIMARY KEY, word TEXT, mpa TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE word (id INTEGER PRIMARY KEY, word TEXT, type TEXT, entries TEXT, pronunciation TEXT, content TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE alphabet (id INTEGER PRIMARY KEY, word TEXT, type TEXT, pronunciation TEXT)");
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY, name TEXT, path TEXT, word TEXT, status INTEGER, created TEXT)");
        // Lesson lists, keyed by learning_id.
        for (String list : new String[]{"favourite", "history"}) {
            db.execSQL("CREATE TABLE " + list + " (id INTEGER PRIMARY KEY, learning_id INTEGER)");
        }
        // Word lists, keyed by word_id, with separate tables for es and se.
        for (String list : new String[]{"favourite_es", "favourite_se", "recent_es", "recent_se", "history_word"}) {
            db.execSQL("CREATE TABLE " + list + " (id INTEGER PRIMARY KEY, word_id INTEGER)");
        }
        try {
            Seed(db);
        } catch (GeneralSecurityException e) {
            // onCreate can't throw a checked exception, so a cipher failure is rethrown unchecked
            // and creation fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A few words for the dictionaries that the app reads but never fills; the encrypted columns
     * are stored as AES256Cipher reads them.
     */
    private void Seed(SQLiteDatabase db) throws GeneralSecurityException {
        // Ids are set to i + 1, so the seeded rows start at 1. In english, mpa holds the encoded
        // word and mp3 the word plus .mp3, for example apple.mp3. Status 0 marks all four words as
        // not yet cached, so ListWordNoStatus returns them.
        String[][] english = {{"apple", "/ˈæp.əl/"}, {"book", "/bʊk/"}, {"cat", "/kæt/"}, {"cattle", "/ˈkæt.əl/"}};
        for (int i = 0; i < english.length; i++) {
            db.execSQL("INSERT INTO english (id,word,mpa,spelling,mp3,status) VALUES (?,?,?,?,?,0)",
                    new Object[]{i + 1, english[i][0], encode(english[i][0]), english[i][1], english[i][0] + ".mp3"});
            // es rows alternate status with i % 2: apple 0, book 1, cat 0, cattle 1.
            db.execSQL("INSERT INTO es (id,word,mpa,status) VALUES (?,?,?,?)",
                    new Object[]{i + 1, english[i][0], encode(english[i][0]), i % 2});
        }
        String[][] se = {{"con mèo", "con-meo"}, {"quả táo", "qua-tao"}, {"quyển sách", "quyen-sach"}};
        for (int i = 0; i < se.length; i++) {
            // Only mpa is encoded, from the second column. spelling and mp3 are left empty.
            db.execSQL("INSERT INTO se (id,word,mpa,spelling,mp3,status) VALUES (?,?,?,'','',0)",
                    new Object[]{i + 1, se[i][0], encode(se[i][1])});
        }
        String[][] word = {{"apple", "noun", "fruit", "/ˈæp.əl/ (apples)"}, {"bicycle", "noun", "transport", "/ˈbaɪ.sɪ.kəl/ (bicycles)"}, {"kitchen", "noun", "home", "/ˈkɪtʃ.ən/"}};
        for (int i = 0; i < word.length; i++) {
            // Here the word column itself is encoded, unlike in english and es.
            db.execSQL("INSERT INTO word (id,word,type,entries,pronunciation,status) VALUES (?,?,?,?,?,0)",
                    new Object[]{i + 1, encode(word[i][0]), word[i][1], word[i][2], word[i][3]});
        }
        String[][] alphabet = {{"A", "vowel", "/eɪ/ as in apple"}, {"B", "consonant", "/biː/"}, {"C", "consonant", "/siː/ as in city"}};
        for (int i = 0; i < alphabet.length; i++) {
            // Alphabet letters are encoded in word too. type and pronunciation stay plain.
            db.execSQL("INSERT INTO alphabet (id,word,type,pronunciation) VALUES (?,?,?,?)",
                    new Object[]{i + 1, encode(alphabet[i][0]), alphabet[i][1], alphabet[i][2]});
        }
    }

    /**
     * Every column written encoded goes through this method, with the same key that
     * ListWordNoStatus decodes with.
     */
    private static String encode(String text) throws GeneralSecurityException {
        return AES256Cipher.AES_Encode(text, Contants.KEY_CIPHER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the row of one list, removing the earlier one of the same id first.
     */
    private long addOnce(String table, String column, int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first gives the insert a fresh row id above the rest, so the entry moves to the
        // top. Example: with rows (1, 7) and (2, 9), adding 7 removes (1, 7) and inserts (3, 7).
        db.delete(table, column + " = ?", new String[]{String.valueOf(id)});
        ContentValues values = new ContentValues();
        values.put(column, id);
        // insert returns the new row id, or -1 on failure.
        return db.insert(table, null, values);
    }

    private int delete(String table, String column, int id) {
        return getWritableDatabase().delete(table, column + " = ?", new String[]{String.valueOf(id)});
    }

    private int deleteAll(String table) {
        return getWritableDatabase().delete(table, null, null);
    }

    private ContentValues values(Ads ads) {
        ContentValues values = new ContentValues();
        // The id is written too, so AddFirstAds sets it and UpdateFirstAds rewrites it with the
        // same value.
        values.put("id", ads.getId());
        values.put("open_app", ads.getOpen_app());
        values.put("open_video", ads.getOpen_video());
        values.put("open_banner_footer", ads.getOpen_banner_footer());
        return values;
    }

    public long AddFirstAds(Ads ads) {
        // A second add with the same id fails on the primary key and returns -1.
        return getWritableDatabase().insert("ads", null, values(ads));
    }

    public int UpdateFirstAds(Ads ads) {
        return getWritableDatabase().update("ads", values(ads), "id = ?", new String[]{String.valueOf(ads.getId())});
    }

    /**
     * Touches only the two on/off flags, so open_app keeps its stored value. Returns 0 when no row
     * has the id.
     */
    public int UpdateDisableAds(Ads ads) {
        ContentValues values = new ContentValues();
        values.put("open_video", ads.getOpen_video());
        values.put("open_banner_footer", ads.getOpen_banner_footer());
        return getWritableDatabase().update("ads", values, "id = ?", new String[]{String.valueOf(ads.getId())});
    }

    private ContentValues values(Hits hits) {
        ContentValues values = new ContentValues();
        values.put("id", hits.getId());
        values.put("video", hits.getVideo());
        values.put("post", hits.getPost());
        return values;
    }

    public long AddFirstHits(Hits hits) {
        return getWritableDatabase().insert("hits", null, values(hits));
    }

    /**
     * Rewrites both counters of the row with the matching id, and returns 0 if there is no such
     * row.
     */
    public int UpdateFirstHits(Hits hits) {
        return getWritableDatabase().update("hits", values(hits), "id = ?", new String[]{String.valueOf(hits.getId())});
    }

    /**
     * Stores a fetched lesson once, its code, image, audio and video encoded again as the readers
     * decode them. A lesson already stored keeps its row and status.
     */
    public long AddLearningItem(Learning learning) {
        // All four fields are encoded before anything is stored, so a cipher failure throws and
        // writes nothing.
        ContentValues values = new ContentValues();
        try {
            values.put("code", encode(learning.getCode()));
            values.put("image", encode(learning.getImage()));
            values.put("audio", encode(learning.getAudio()));
            values.put("video", encode(learning.getVideo()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        values.put("id", learning.getId());
        values.put("title", learning.getTitle());
        values.put("level", learning.getLevel());
        values.put("description", learning.getDescription());
        values.put("words", learning.getWords());
        values.put("content", learning.getContent());
        values.put("published_at", learning.getPublished_at());
        values.put("duration", learning.getDuration());
        values.put("status", learning.getStatus());
        // With CONFLICT_IGNORE, a second lesson with the same id is skipped and the call returns
        // -1 instead of a row id.
        return getWritableDatabase().insertWithOnConflict("learning", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int UpdateStatusLearning(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return getWritableDatabase().update("learning", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public long AddFavourite(int learning_id) {
        return addOnce("favourite", "learning_id", learning_id);
    }

    public int DeleteFavourite(int learning_id) {
        return delete("favourite", "learning_id", learning_id);
    }

    public int DeleteAllFavorites() {
        return deleteAll("favourite");
    }

    public long addLearningHistory(int learning_id) {
        return addOnce("history", "learning_id", learning_id);
    }

    public int DeleteAllHistory() {
        return deleteAll("history");
    }

    /**
     * The history of searched words.
     */
    public long addHistory(int word_id) {
        return addOnce("history_word", "word_id", word_id);
    }

    public long addFavouriteES(int word_id) {
        return addOnce("favourite_es", "word_id", word_id);
    }

    public long addFavouriteSE(int word_id) {
        return addOnce("favourite_se", "word_id", word_id);
    }

    public int deleteFavouriteES(int word_id) {
        return delete("favourite_es", "word_id", word_id);
    }

    public int deleteFavouriteSE(int word_id) {
        return delete("favourite_se", "word_id", word_id);
    }

    public int DeleteAllFavoritesES() {
        return deleteAll("favourite_es");
    }

    public int DeleteAllFavoritesSE() {
        return deleteAll("favourite_se");
    }

    public long addRecentES(int word_id) {
        return addOnce("recent_es", "word_id", word_id);
    }

    public long addRecentSE(int word_id) {
        return addOnce("recent_se", "word_id", word_id);
    }

    public int DeleteAllHistoryES() {
        return deleteAll("recent_es");
    }

    public int DeleteAllHistorySE() {
        return deleteAll("recent_se");
    }

    /**
     * No id is put, so AddRecord lets SQLite pick the next row id and UpdateRecord leaves the
     * row's id as it is.
     */
    private ContentValues values(Record record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("path", record.getPath());
        values.put("word", record.getWord());
        values.put("status", record.getStatus());
        values.put("created", record.getCreated());
        return values;
    }

    public long AddRecord(Record record) {
        return getWritableDatabase().insert("record", null, values(record));
    }

    public int UpdateRecord(Record record) {
        return getWritableDatabase().update("record", values(record), "id = ?", new String[]{String.valueOf(record.getId())});
    }

    public int DeleteRecordByStatus(int status) {
        // Removes every record with that status, not just one.
        return delete("record", "status", status);
    }

    public int DeleteRecordById(int id) {
        return delete("record", "id", id);
    }

    /**
     * Caches a word's detail; table is one of the two dictionary tables, english or se.
     */
    public int UpdateContent(String table, int id, String content, String status) {
        // status arrives as a String. The INTEGER column stores "1" as the integer 1 through
        // SQLite's type affinity, so the status test in ListWordNoStatus still matches.
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("status", status);
        return getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public int UpdateContentOxford(String id, String content, String status) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("status", status);
        // Same as UpdateContent, but fixed to the word table and with the id already a String.
        return getWritableDatabase().update("word", values, "id = ?", new String[]{id});
    }

    /**
     * The english words whose detail is not cached yet (status 0), mpa decoded.
     */
    public ArrayList<Word> ListWordNoStatus() {
        ArrayList<Word> list = new ArrayList<Word>();
        // Binding "0" as text still matches status 0, because SQLite compares it under the
        // column's integer affinity.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT id,word,mpa,spelling,mp3 FROM english WHERE status = ? ORDER BY id", new String[]{"0"});
        try {
            while (cursor.moveToNext()) {
                // A decode failure ends the loop in the catch below, so the list keeps only the
                // words read before it. Word gets empty strings and 0 for the fields this query
                // doesn't read.
                String mpa = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                list.add(new Word(cursor.getInt(0), cursor.getString(1), mpa, "", "", cursor.getString(3), cursor.getString(4), "", "", 0));
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Reached whether the loop ended normally or through a decode failure.
        cursor.close();
        return list;
    }
}
