/*
 * Reports whether the system ConnectivityManager has an active network that is connected.
 */
package com.lorrizo.materialupandroid.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network at all, which also counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
