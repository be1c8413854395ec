/*
 * Downloads the server list as JSON over HTTP from BASE_URL plus "/servers" and turns each usable
 * entry into a Server. fetchServers runs the request on a private single-thread executor, reads
 * the body with readStream, parses it with parseServers and reports the outcome through the
 * callback. The callback runs on that executor thread, not on the UI thread. Queued requests run
 * one at a time, and shutdown stops further fetches.
 */
package com.syvinia.moonvpnpro.service;

import android.content.Context;
import android.util.Log;

import com.syvinia.moonvpnpro.model.Server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServerService {
    private static final String TAG = "ApiServerService";
    // Setting for runs and tests: -Dserverlist.api.base points the app at another server-list API.
    private static final String BASE_URL = System.getProperty("serverlist.api.base", "https://app.serverlist.example/api");
    /**
     * Used for both the connect and the read timeout, in milliseconds, so a stalled server can
     * hold a fetch for about 10 s in each phase.
     */
    private static final int TIMEOUT = 10000;

    public interface ApiServerCallback {
        void onSuccess(List<Server> servers);
        void onError(String message);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ApiServerService(Context context) {}

    public void fetchServers(ApiServerCallback callback) {
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(BASE_URL + "/servers");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("User-Agent", "AppClient-Android");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);

                int responseCode = conn.getResponseCode();
                Log.d(TAG, "API response code: " + responseCode);

                // Only 200 counts as success; any other code, such as 204 or 404, goes to onError
                // with the code in the message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String response = readStream(conn.getInputStream());
                    List<Server> servers = parseServers(response);
                    Log.i(TAG, "Fetched " + servers.size() + " servers from API");
                    callback.onSuccess(servers);
                } else {
                    callback.onError("API returned HTTP " + responseCode);
                }

            } catch (Exception e) {
                // Covers I/O failures, timeouts and the JSONException rethrown by parseServers. An
                // exception thrown inside onSuccess also lands here and is reported through
                // onError.
                Log.e(TAG, "API fetch failed: " + e.getMessage());
                callback.onError("API unreachable: " + e.getMessage());
            } finally {
                // Runs on every path, so the connection is released after errors as well as after
                // success.
                if (conn != null) conn.disconnect();
            }
        });
    }

    private List<Server> parseServers(String json) throws JSONException {
        List<Server> servers = new ArrayList<>();
        try {
            // A malformed body or a missing "servers" array ends parsing here, and fetchServers
            // reports the error instead of a partial list.
            JSONObject root = new JSONObject(json);
            JSONArray serversArray = root.getJSONArray("servers");

            for (int i = 0; i < serversArray.length(); i++) {
                JSONObject obj = serversArray.getJSONObject(i);

                String country   = obj.optString("country", "");
                String flagAsset = obj.optString("flag_asset", "us.png");
                String ovpnConfig = obj.optString("ovpn_config", "");
                String username  = obj.optString("ovpn_username", "");
                String password  = obj.optString("ovpn_password", "");
                // premium servers have API is_premium field; non-premium = false
                boolean isPremium = obj.optBoolean("is_premium", false);

                // Entries are dropped one at a time, so a list with some bad entries still
                // succeeds with the rest; username and password fall back to empty strings, and
                // the premium flag falls back to false.
                if (country.isEmpty() || ovpnConfig.isEmpty()) {
                    Log.w(TAG, "Skipping server with missing fields at index " + i);
                    continue;
                }

                // Convert flag_asset (e.g. "us.png") to Android asset URI.
                String flagUrl = "file:///android_asset/" + flagAsset;
                Server server = new Server(country, flagUrl, ovpnConfig, username, password);
                server.setPremium(isPremium);
                servers.add(server);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON parse error: " + e.getMessage());
            throw e;
        }
        return servers;
    }

    private String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        // Lines are joined without separators. This is harmless for JSON, where a raw line break
        // can only sit between tokens.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    public void shutdown() {
        // Fetches already queued still complete; later fetchServers calls are rejected by the
        // executor.
        if (!executor.isShutdown()) executor.shutdown();
    }
}
