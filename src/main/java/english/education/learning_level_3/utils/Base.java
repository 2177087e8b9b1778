/*
 * Builds file paths for voice recordings and formats durations as clock strings. Every path method
 * uses the external storage root when that directory exists and otherwise the app's private files
 * directory, creating the target folder first. The two map-returning methods give a "filename"
 * entry without extension and a "path" entry ending in .mp3, while the String overload returns the
 * path of an emptied file. getStringforTime takes seconds and convertSecondsToHMmSs takes
 * milliseconds.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class Base {

    /**
     * file_name is used as given, with no extension added, and lands in the record subfolder of
     * APP_FOLDER rather than in APP_FOLDER_RECORD.
     */
    public static String getRecordFile(Context context, String file_name) throws IOException {
        File f = null;

        File file = new File(Environment.getExternalStorageDirectory().toString());
        if (file.exists()) {
            File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Contants.APP_FOLDER + "/record");
            if (!downloadDirectory.exists()) {
                // mkdirs also creates the app folder above it on a new install.
                downloadDirectory.mkdirs();
            }
            f = new File(Environment.getExternalStorageDirectory() + "/" + Contants.APP_FOLDER + "/record/" + file_name);
            // Opening (and closing) the stream creates the file, or empties an existing one, before
            // the path is returned. An IOException here reaches the caller.
            new FileOutputStream(f).close();
        } else {
            File downloadDirectory = new File(context.getFilesDir().getAbsolutePath() + "/" + Contants.APP_FOLDER + "/record");
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdirs();
            }
            f = new File(context.getFilesDir().getAbsolutePath() + "/" + Contants.APP_FOLDER + "/record/" + file_name);
            new FileOutputStream(f).close();
        }
        return f.getAbsolutePath();
    }


    /**
     * Names the file "you_" plus the current time's millisecond field (0 to 999): a call at
     * millisecond 42 gives filename "you_42" and a path ending in "/you_42.mp3". Only the path is
     * built; no file is created.
     */
    public static HashMap<String, String> getRecordFile(Context context) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        int mSecond = Calendar.getInstance().get(Calendar.MILLISECOND);
        String file_name = "you_" + mSecond;
        // The map's filename is stored before .mp3 is appended, so it never carries the extension.
        hashMap.put("filename", file_name);
        file_name += ".mp3";
        File f = null;

        File file = new File(Environment.getExternalStorageDirectory().toString());
        if (file.exists()) {
            File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Contants.APP_FOLDER_RECORD);
            if (!downloadDirectory.exists()) {
                // A single mkdir is enough because APP_FOLDER_RECORD is one directory name
                // directly under the base directory.
                downloadDirectory.mkdir();
            }
            f = new File(Environment.getExternalStorageDirectory() + "/" + Contants.APP_FOLDER_RECORD + "/" + file_name);
        } else {
            File downloadDirectory = new File(context.getFilesDir().getAbsolutePath() + "/" + Contants.APP_FOLDER_RECORD);
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdir();
            }
            f = new File(context.getFilesDir().getAbsolutePath() + "/" + Contants.APP_FOLDER_RECORD + "/" + file_name);
        }
        hashMap.put("path", f.getPath());
        return hashMap;
    }


    /**
     * Moves old_name into the APP_FOLDER_RECORD folder under new_name plus "_" and the current
     * millisecond, adding .mp3: new_name "lesson" at millisecond 7 gives filename "lesson_7" and a
     * path ending in "/lesson_7.mp3". The map has the same two keys as getRecordFile(Context).
     */
    public static HashMap<String, String>  replaceFileName(Context context, File old_name, String new_name) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        File f = null;
        int mSecond = Calendar.getInstance().get(Calendar.MILLISECOND);
        String file_name = new_name + "_" + mSecond;
        hashMap.put("filename", file_name);
        file_name += ".mp3";
        File file = new File(Environment.getExternalStorageDirectory().toString());

        if (file.exists()) {
            File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Contants.APP_FOLDER_RECORD);
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdir();
            }
            f = new File(Environment.getExternalStorageDirectory() + "/" + Contants.APP_FOLDER_RECORD + "/" + file_name);
        } else {
            File downloadDirectory = new File(context.getFilesDir().getAbsolutePath() + "/" + Contants.APP_FOLDER_RECORD);
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdir();
            }
            f = new File(context.getFilesDir().getAbsolutePath() + "/" + Contants.APP_FOLDER_RECORD + "/" + file_name);
        }
        // The map is filled from the target path, not from the boolean that renameTo returns.
        old_name.renameTo(f);
        hashMap.put("path", f.getPath());
        return hashMap;
    }


    // time is given in seconds
    public static String getStringforTime(int time) {
        // Negative input counts as 0. Hours appear only when nonzero, while minutes and seconds
        // are always two digits: 3725 gives "01:02:05", 65 gives "01:05" and 0 gives "00:00".
        StringBuilder stringBuilder = new StringBuilder();

        int totalSeconds = time < 0 ? 0 : time;
        int hours = totalSeconds / 3600;
        totalSeconds -= hours * 3600;
        int minutes = totalSeconds / 60;
        totalSeconds -= minutes * 60;
        int seconds = totalSeconds;
        String sign = ":";

        if (hours > 0) {
            stringBuilder.append(hours < 10 ? "0" + hours : hours).append(sign);
        }
        if (minutes > 0) {
            stringBuilder.append(minutes < 10 ? "0" + minutes : minutes).append(sign);
        } else {
            stringBuilder.append("00").append(sign);
        }
        if (seconds > 0) {
            stringBuilder.append(seconds < 10 ? "0" + seconds : seconds);
        } else {
            stringBuilder.append("00");
        }

        return stringBuilder.toString();
    }

    /**
     * Input is milliseconds and all three fields are always printed: 3725000 gives "01:02:05" and
     * 59999 gives "00:00:59". Hours are not wrapped at 24, so 90000000 gives "25:00:00".
     */
    public static String convertSecondsToHMmSs(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        long hours = (millis / (1000 * 60 * 60));
        StringBuilder b = new StringBuilder();
        String hoursText;
        if (hours == 0) {
            hoursText = "00";
        } else {
            hoursText = hours < 10 ? "0" + hours : String.valueOf(hours);
        }

        b.append(hoursText);
        b.append(":");
        b.append(minutes == 0 ? "00" : minutes < 10 ? "0" + minutes : String.valueOf(minutes));
        b.append(":");
        b.append(seconds == 0 ? "00" : seconds < 10 ? "0" + seconds : String.valueOf(seconds));

        return b.toString();
    }

}
