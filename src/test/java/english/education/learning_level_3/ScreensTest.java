/*
 * Checks that every activity the app's manifest declares can be opened and shows its layout. All
 * screens are opened with one shared set of extras: a sample word, a one-lesson list, and the
 * strings some screens read. The package manager supplies the activity list, so a screen added to
 * or removed from the manifest changes the expected count of 16.
 */
package english.education.learning_level_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import english.education.learning_level_3.model.entity.Word;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestBase {

    @Test
    public void everyScreenOfTheManifestOpensWithItsLayout() throws Exception {
        // The empty strings and the zero fill the word's other fields, so screens that read them
        // get non-null values.
        Word word = new Word(1, "apple", "apple", "noun", "", "", "", "", "", 0);
        Bundle words = new Bundle();
        // Both list bundles keep their items under the key "objects", wrapped in an ArrayList so
        // the list can go in as a Serializable.
        words.putSerializable("objects", new ArrayList<>(List.of(word)));
        Bundle lessons = new Bundle();
        lessons.putSerializable("objects", new ArrayList<>(List.of(lesson(1, "One", 0))));
        // what the screens that need extras are opened with
        Intent extras = new Intent().putExtra("WORD", word).putExtra("IMG", "picture.png").putExtra("TYPE", "RULE")
                .putExtra("DESCRIPTION", "Hello").putExtra("TITLE", "Title").putExtra("BTN_OK", "OK");
        // GET_ACTIVITIES fills the activities array, which would otherwise be null.
        ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(16, screens.length);
        for (ActivityInfo screen : screens) {
            // Each screen gets its own copy of the shared extras, so the WORD override below
            // cannot leak into the next screen.
            Intent intent = new Intent(extras);
            // WordDetailActivity takes WORD as a bundle holding a word list rather than as a
            // single Word, so its entry is replaced here.
            if (screen.name.endsWith("WordDetailActivity")) {
                intent.putExtra("WORD", words);
            }
            intent.putExtra("LEARNING", lessons);
            Activity activity = open(Class.forName(screen.name).asSubclass(Activity.class), intent);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // One child under the content frame means setContentView ran; a screen that finished
            // itself during setup fails, with its class name as the message.
            assertTrue(screen.name, content.getChildCount() == 1 && !activity.isFinishing());
        }
    }
}
