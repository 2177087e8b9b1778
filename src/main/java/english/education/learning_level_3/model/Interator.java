package english.education.learning_level_3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import english.education.learning_level_3.model.database.DatabaseHelper;

/**
 * Opens a writable database per instance; a subclass that closes db opens it again before its next
 * query.
 */
public class Interator {
    public DatabaseHelper repo;
    public SQLiteDatabase db;
    public Context context;

    public Interator(Context context) {
        this.context = context;
        repo = new DatabaseHelper(context);
        db = repo.getWritableDatabase();
    }
}
