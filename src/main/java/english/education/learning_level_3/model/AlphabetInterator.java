/*
 * Loads every alphabet row in id order, decoding the stored word with AES256Cipher and the shared
 * key from Contants, and passes the resulting list to the callback synchronously. It uses the db
 * connection its superclass opened and closes it after the read.
 */
package english.education.learning_level_3.model;

import android.content.Context;
import android.database.Cursor;

import english.education.learning_level_3.model.entity.Alphabet;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.Contants;

import java.util.ArrayList;

public class AlphabetInterator extends Interator {
    public AlphabetInterator(Context context) {
        super(context);
    }

    /**
     * If parsing or decoding throws, the loop stops and the callback still receives the rows built
     * so far; an empty table gives an empty list.
     */
    public void GetListAlphabet(LoadCallBackListenerOut<ArrayList<Alphabet>> listenerOut) {
        ArrayList<Alphabet> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT id,word,type,pronunciation FROM alphabet ORDER BY id ASC", null);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {

                int id;
                String wd;
                String type;
                String pronunciation = "";
                id = Integer.parseInt(c.getString(0));
                wd = c.getString(1);
                wd = AES256Cipher.AES_Decode(wd, Contants.KEY_CIPHER);
                type = c.getString(2);
                // Pronunciation is kept only when longer than 10 characters; null, empty or
                // shorter text such as "abc" leaves it as the empty string.
                if (c.getString(3) != null && !c.getString(3).equals("") && c.getString(3).length() > 10)
                    pronunciation = c.getString(3);

                Alphabet alphabet = new Alphabet(id, wd, type, pronunciation);
                list.add(alphabet);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        // Closes the connection opened in the Interator constructor, so the instance holds no open
        // database after this call.
        db.close();
        listenerOut.onSuccess(list);
    }
}
