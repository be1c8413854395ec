/*
 * Loads the VPN server list from a GitHub repository on one background thread and reports it
 * through a callback. fetchServers first asks the contents API, which wraps the file in JSON with
 * Base64 content. Only when that yields no servers does it request the same file from the
 * raw-content host on the main branch. Both paths feed one JSON parser, which builds a Server for
 * each entry that has a country and a non-empty ovpnConfig. Each helper catches its own failures
 * and returns an empty list, so the caller gets an error only when both sources come back empty.
 * testConnection uses the same executor, and cleanup shuts it down.
 */
package com.syvinia.moonvpnpro.service;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.syvinia.moonvpnpro.Utils;
import com.syvinia.moonvpnpro.model.Server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to fetch server data from GitHub repository via GitHub API
 */
public class GitHubServerService {
    private static final String TAG = "GitHubServerService";
    
    // GitHub repository configuration
    private static final String GITHUB_USERNAME = "example-owner";
    /**
     * With the owner name, these form both request paths; the raw fallback also hard-codes the
     * main branch.
     */
    private static final String GITHUB_REPO = "Servers";
    private static final String SERVERS_FILE_PATH = "servers.json";
    private static final String GITHUB_PAT = "";
    
    // GitHub API URLs
    // Setting for runs and tests: -Dgithub.api.base points the API requests at another host.
    private static final String GITHUB_API_BASE = System.getProperty("github.api.base", "https://api.github.com");
    // Setting for runs and tests: -Dgithub.raw.base points the raw-file fallback at another host.
    private static final String GITHUB_RAW_BASE = System.getProperty("github.raw.base", "https://raw.githubusercontent.com");
    
    /**
     * One worker thread runs every fetch and test in submission order, so two fetchServers calls
     * never overlap; the callbacks run on that thread, not on the caller's.
     */
    private ExecutorService executor;
    private Context context;
    
    /**
     * fetchServers passes onSuccess only a non-empty list, while testConnection passes an empty
     * list as a plain success signal.
     */
    public interface GitHubServerCallback {
        void onSuccess(List<Server> servers);
        void onError(String error);
    }
    
    /**
     * Every instance owns its own executor, whose worker thread stays alive after the first task
     * until cleanup is called.
     */
    public GitHubServerService(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Fetch servers from GitHub repository
     */
    public void fetchServers(GitHubServerCallback callback) {
        // All network work below runs off the caller's thread, so these calls return at once.
        executor.execute(() -> {
            try {
                Log.d(TAG, "Fetching servers from GitHub repository");
                
                // Try GitHub API first
                List<Server> servers = fetchServersFromAPI();
                
                // An empty list from the API covers every failure there: a non-200 status, a
                // network error, invalid Base64 or unparsable JSON, as well as a file with no
                // usable entries.
                if (servers.isEmpty()) {
                    // Fallback to raw GitHub URL
                    servers = fetchServersFromRaw();
                }
                
                if (!servers.isEmpty()) {
                    Log.i(TAG, "Successfully fetched " + servers.size() + " servers from GitHub");
                    callback.onSuccess(servers);
                } else {
                    Log.w(TAG, "No servers found in GitHub repository");
                    callback.onError("No servers found in GitHub repository");
                }
                
            } catch (Exception e) {
                Log.e(TAG, "Error fetching servers from GitHub", e);
                callback.onError("Failed to fetch servers from GitHub: " + e.getMessage());
            }
        });
    }
    
    /**
     * Fetch servers using GitHub API
     */
    private List<Server> fetchServersFromAPI() {
        // The list is replaced only after a 200 response, so every failure path returns an empty
        // list rather than null.
        List<Server> servers = new ArrayList<>();
        HttpURLConnection connection = null;
        
        try {
            // Builds base/repos/owner/repo/contents/path, which answers with JSON metadata around
            // the file rather than the file itself.
            String apiUrl = String.format("%s/repos/%s/%s/contents/%s", 
                GITHUB_API_BASE, GITHUB_USERNAME, GITHUB_REPO, SERVERS_FILE_PATH);
            
            Log.d(TAG, "Fetching from GitHub API: " + apiUrl);
            
            URL url = new URL(apiUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "token " + GITHUB_PAT);
            // Asks for the v3 JSON form, whose content field holds the file as Base64 for
            // parseGitHubAPIResponse to decode.
            connection.setRequestProperty("Accept", "application/vnd.github.v3+json");
            connection.setRequestProperty("User-Agent", "VPN-Android-App");
            // Ten-second limits for connecting and for each read make a stalled host fail into the
            // raw fallback instead of holding the single worker thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            
            // getResponseCode sends the request; a connect or read timeout throws here and lands
            // in the catch below.
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "GitHub API response code: " + responseCode);
            
            // Any status other than 200, such as 404 for a missing file, leaves the list empty and
            // triggers the raw fallback.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                String response = readInputStream(inputStream);
                servers = parseGitHubAPIResponse(response);
            } else {
                Log.w(TAG, "GitHub API request failed with code: " + responseCode);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error fetching from GitHub API", e);
        } finally {
            // Closes the connection and its stream on every path.
            if (connection != null) connection.disconnect();
        }
        
        return servers;
    }
    
    /**
     * Fetch servers using raw GitHub URL (fallback method)
     */
    private List<Server> fetchServersFromRaw() {
        List<Server> servers = new ArrayList<>();
        HttpURLConnection connection = null;
        
        try {
            // Builds base/owner/repo/main/path, the file itself on the main branch, requested with
            // no Authorization header.
            String rawUrl = String.format("%s/%s/%s/main/%s", 
                GITHUB_RAW_BASE, GITHUB_USERNAME, GITHUB_REPO, SERVERS_FILE_PATH);
            
            Log.d(TAG, "Fetching from GitHub raw: " + rawUrl);
            
            URL url = new URL(rawUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "VPN-Android-App");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "GitHub raw response code: " + responseCode);
            
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                String response = readInputStream(inputStream);
                // The raw body is already the servers JSON, unlike the API response, which must be
                // decoded first.
                servers = parseServersJSON(response);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error fetching from GitHub raw", e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        
        return servers;
    }
    
    /**
     * Parse GitHub API response (Base64 encoded content)
     */
    private List<Server> parseGitHubAPIResponse(String apiResponse) {
        List<Server> servers = new ArrayList<>();
        
        try {
            JSONObject apiData = new JSONObject(apiResponse);
            // getString throws JSONException when the content field is missing, and this method
            // turns that into an empty list.
            String encodedContent = apiData.getString("content");
            
            // Decode Base64 content (remove line breaks first)
            encodedContent = encodedContent.replaceAll("\\s", "");
            // Invalid Base64 throws IllegalArgumentException, which is not caught here; it reaches
            // fetchServersFromAPI's catch, which also returns an empty list.
            byte[] contentBytes = Base64.decode(encodedContent, Base64.DEFAULT);
            String jsonContent = new String(contentBytes, StandardCharsets.UTF_8);
            
            servers = parseServersJSON(jsonContent);
            
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing GitHub API response", e);
        }
        
        return servers;
    }
    
    /**
     * Parse servers JSON (supports both arrays and objects)
     */
    private List<Server> parseServersJSON(String jsonContent) {
        List<Server> servers = new ArrayList<>();
        
        try {
            // A top-level JSON array is not accepted: the JSONObject constructor throws, and the
            // method returns the still-empty list.
            JSONObject rootObject = new JSONObject(jsonContent);
            
            // Check if it's a root object with "servers" property or direct object
            if (rootObject.has("servers")) {
                // Three layouts are handled: {"servers":[...]}, {"servers":{"key":{...}}} and a
                // root of {"key":{...}}; a servers value that is neither an array nor an object
                // gives an empty list with no error logged.
                Object serversData = rootObject.get("servers");
                
                if (serversData instanceof JSONArray) {
                    // Root object with "servers" array property
                    JSONArray serversArray = (JSONArray) serversData;
                    for (int i = 0; i < serversArray.length(); i++) {
                        // getJSONObject throws if an element is not an object, which ends parsing;
                        // servers added before that element are still returned because the catch
                        // sits outside the loops.
                        JSONObject serverObj = serversArray.getJSONObject(i);
                        Server server = parseServerObject(serverObj);
                        if (server != null) {
                            servers.add(server);
                        }
                    }
                } else if (serversData instanceof JSONObject) {
                    // Root object with "servers" object property containing country keys
                    JSONObject serversObj = (JSONObject) serversData;
                    Iterator<String> keys = serversObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each value must itself be an object; the key is not used, and the
                        // country comes from the entry's own country field.
                        JSONObject serverObj = serversObj.getJSONObject(key);
                        Server server = parseServerObject(serverObj);
                        if (server != null) {
                            servers.add(server);
                        }
                    }
                }
            } else {
                // Direct object with country keys
                Iterator<String> keys = rootObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every root key is treated as a server here, so any other non-object field at
                    // the root stops parsing at that key and returns the servers read before it.
                    JSONObject serverObj = rootObject.getJSONObject(key);
                    Server server = parseServerObject(serverObj);
                    if (server != null) {
                        servers.add(server);
                    }
                }
            }
            
            Log.d(TAG, "Parsed " + servers.size() + " servers from JSON");
            
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing servers JSON", e);
        }
        
        return servers;
    }
    
    /**
     * Parse individual server object from JSON
     */
    private Server parseServerObject(JSONObject serverObj) {
        // An object entry that lacks a required field yields null instead of an exception, and the
        // callers skip nulls, so that entry is dropped without stopping the loop.
        try {
            // country and ovpnConfig are required, and a missing key throws JSONException;
            // username and password fall back to empty strings.
            String country = serverObj.getString("country");
            String ovpnConfig = serverObj.getString("ovpnConfig");
            String username = serverObj.optString("username", "");
            String password = serverObj.optString("password", "");
            // Read but not used
            serverObj.optBoolean("isRecommended", false);
            
            // An ovpnConfig that is present but empty also drops the entry.
            if (country != null && ovpnConfig != null && !ovpnConfig.isEmpty()) {
                // Use a local flag asset
                String flagUrl = "file:///android_asset/" + Utils.getLocalFlagPath(country);
                return new Server(country, flagUrl, ovpnConfig, username, password);
            }
            
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing individual server object", e);
        }
        
        return null;
    }
    
    /**
     * Read input stream to string
     */
    private String readInputStream(InputStream inputStream) throws IOException {
        // Decodes as UTF-8 and joins the lines with no separator, since readLine drops line
        // terminators; in JSON, line breaks only separate tokens, and whitespace in Base64 is
        // stripped later, so both callers get usable text.
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        
        // Closing the reader closes the connection's input stream; if readLine throws, this is
        // skipped and the caller's disconnect in finally releases the connection.
        reader.close();
        return response.toString();
    }
    
    /**
     * Test GitHub connectivity and repository access
     */
    public void testConnection(GitHubServerCallback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // Requests the repository's own metadata, not the servers file, so success shows
                // the repository answers, not that servers.json exists or parses.
                String apiUrl = String.format("%s/repos/%s/%s", 
                    GITHUB_API_BASE, GITHUB_USERNAME, GITHUB_REPO);
                
                URL url = new URL(apiUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Authorization", "token " + GITHUB_PAT);
                connection.setRequestProperty("User-Agent", "VPN-Android-App");
                // Five-second limits, half those of the fetch, keep the test quick.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                
                int responseCode = connection.getResponseCode();
                
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "GitHub connection test successful");
                    // Here an empty list stands for success; it is not a server list.
                    callback.onSuccess(new ArrayList<>());
                } else {
                    Log.w(TAG, "GitHub connection test failed with code: " + responseCode);
                    callback.onError("GitHub connection test failed with code: " + responseCode);
                }
                
            } catch (Exception e) {
                Log.e(TAG, "GitHub connection test failed", e);
                callback.onError("GitHub connection test failed: " + e.getMessage());
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }
    
    public void cleanup() {
        // A second call does nothing; shutdown lets queued tasks finish, but any later
        // fetchServers or testConnection call throws RejectedExecutionException from execute.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
