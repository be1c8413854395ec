/*
 * Reports whether the device is online by asking the system connectivity service for its active
 * network. At each step where a piece is missing it returns false instead of throwing.
 */
package com.syvinia.moonvpnpro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class CheckInternetConnection {

    public boolean netCheck(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network can be active while still connecting, so isConnected is checked as well.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
