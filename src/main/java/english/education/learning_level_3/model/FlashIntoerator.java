/*
 * Collects the es rows whose status is 0, decoding only the mpa column with the shared cipher key,
 * and wraps each in a Word whose other text fields are empty and whose last field is 0. The list
 * goes to the callback synchronously after the inherited db connection is closed.
 */
package english.education.learning_level_3.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.Contants;

import java.util.ArrayList;

public class FlashIntoerator extends Interator {
    public FlashIntoerator(Context context) {
        super(context);
    }

    public void UpdateWord(LoadCallBackListenerOut<ArrayList<Word>> listenerOut) {
        ArrayList<Word> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT id,word,mpa FROM es WHERE status = 0", null);
        c.moveToFirst();
        // Logs the matching row count under tag T1.
        Log.d("T1", "" + c.getCount());
        // A parse or decode exception ends the loop early; the callback still gets the words built
        // before it.
        try {
            while (!c.isAfterLast()) {

                int id;
                String wd, mpa;
                id = Integer.parseInt(c.getString(0));
                // word is used as stored, unlike mpa, which is decoded.
                wd = c.getString(1);
                mpa = c.getString(2);
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id, wd, mpa, "", "", "", "", "", "", 0);
                list.add(w);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        listenerOut.onSuccess(list);
    }
}
