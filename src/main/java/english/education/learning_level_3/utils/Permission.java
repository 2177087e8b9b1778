/*
 * Static check of the storage-write permission. It only reads the granted state and never prompts
 * the user.
 */
package english.education.learning_level_3.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Permission {

    /**
     * True when the app may write to external storage.
     */
    public static boolean CheckPermissionStorage(Context context) {
        // False both when the permission was denied and when it was never requested.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
