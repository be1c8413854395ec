/*
 * Passes the stored context to one CheckInternetConnection, so service code can ask whether a
 * network is up without building the check itself.
 */
package com.syvinia.moonvpnpro.service;

import android.content.Context;

import com.syvinia.moonvpnpro.CheckInternetConnection;

/**
 * Network check for the service layer, done by CheckInternetConnection.
 */
public class NetworkConnectivityHelper {

    private final Context context;
    private final CheckInternetConnection connection = new CheckInternetConnection();

    public NetworkConnectivityHelper(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return connection.netCheck(context);
    }
}
