/*
 * Puts a connectivity check in front of ApiServerService and turns its results into user-facing
 * messages. getAllServers fails fast when offline, treats an empty list as an error and replaces
 * the service's error text with a generic message. getRecommendedServers runs getAllServers and
 * narrows the list to at most four servers.
 */
package com.syvinia.moonvpnpro.service;

import android.content.Context;
import android.util.Log;

import com.syvinia.moonvpnpro.model.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * Unified server manager that uses Tech VPN Pro API to fetch VPN servers.
 * Provides proper loading and error handling.
 */
public class ServerManager {
    private static final String TAG = "ServerManager";

    private final ApiServerService apiService;
    private final NetworkConnectivityHelper connectivityHelper;

    public interface ServerListCallback {
        void onSuccess(List<Server> servers);
        void onError(String error);
    }

    public ServerManager(Context context) {
        this.apiService = new ApiServerService(context);
        this.connectivityHelper = new NetworkConnectivityHelper(context);
    }

    public void getAllServers(final ServerListCallback callback) {
        // When offline, no request is sent and the callback gets the error on the calling thread
        // before this method returns.
        if (!connectivityHelper.isNetworkAvailable()) {
            callback.onError("No internet connection. Please check your network and try again.");
            return;
        }
        
        Log.d(TAG, "Fetching servers from Tech VPN Pro API");
        apiService.fetchServers(new ApiServerService.ApiServerCallback() {
            @Override
            public void onSuccess(List<Server> apiServers) {
                // An empty list becomes an error, so onSuccess always receives at least one
                // server.
                if (apiServers.isEmpty()) {
                    Log.w(TAG, "API returned 0 servers");
                    callback.onError("No servers available. Please try again later.");
                } else {
                    Log.i(TAG, "Loaded " + apiServers.size() + " servers from API");
                    callback.onSuccess(apiServers);
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "API failed: " + error);
                // The service's error text is only logged, never passed on.
                callback.onError("Unable to load servers. Please check your internet connection and try again.");
            }
        });
    }

    public void getRecommendedServers(final ServerListCallback callback) {
        // getAllServers repeats this check, so this one only skips the nested call.
        if (!connectivityHelper.isNetworkAvailable()) {
            callback.onError("No internet connection. Please check your network and try again.");
            return;
        }
        
        getAllServers(new ServerListCallback() {
            @Override
            public void onSuccess(List<Server> servers) {
                List<Server> recommended = new ArrayList<>();
                for (Server server : servers) {
                    // We consider the first 4 non-premium servers as recommended
                    if (!server.isPremium() && recommended.size() < 4) {
                        recommended.add(server);
                    }
                }

                if (recommended.isEmpty()) {
                    // Reached only when every server is premium: the first four in list order are
                    // taken, or fewer for a shorter list, and the list is never empty here.
                    recommended.addAll(servers.subList(0, Math.min(4, servers.size())));
                }
                callback.onSuccess(recommended);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
