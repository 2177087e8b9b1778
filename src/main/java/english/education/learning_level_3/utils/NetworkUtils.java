/*
 * Reports whether the device has an active network that is connected or connecting.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean hasNetWork(Context context) {
        // A null context skips the check, so the result is true.
        boolean enabled = true;
        // kiem tra ket noi internet
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            // Having no active network, or having one that is neither connected nor connecting,
            // counts as offline.
            if (nwInfo == null || !nwInfo.isConnectedOrConnecting()) {
                enabled = false;
            }
        }
        return enabled;
    }
}
