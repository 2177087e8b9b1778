/*
 * Returns the path of folder/filenames under the external storage root if that file exists,
 * otherwise under the app's private files directory if it exists there, and an empty string when
 * neither exists.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CheckFile {

    public static String isFileExist(Context context, String folder, String filenames) {
        String path = "";

        File file = new File(Environment.getExternalStorageDirectory() + "/" + folder + "/" + filenames);

        if (file.exists()) {
            path = String.valueOf(file);
        } else {
            file = new File(context.getFilesDir().getAbsolutePath() + "/" + folder + "/" + filenames);
            if (file.exists()) {
                path = String.valueOf(file);
            }
        }

        return path;
    }
}
