/*
 * Loads server entries from the Firestore "servers" collection, either every document or only
 * those flagged as recommended, and reports them through ServerCallback. Each fetch issues one
 * asynchronous get. The success listener maps documents to Server objects and calls onSuccess with
 * the list, while the failure listener calls onError with the exception message. Unlike the
 * Realtime Database variant, the flag URL comes from the document itself and is required.
 */
package com.syvinia.moonvpnpro.service;

import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.syvinia.moonvpnpro.model.Server;

import java.util.ArrayList;
import java.util.List;

public class FirebaseService {
    private static final String TAG = "FirebaseService";
    private static final String SERVERS_COLLECTION = "servers";
    
    private FirebaseFirestore db;
    
    public interface ServerCallback {
        void onSuccess(List<Server> servers);
        void onError(String error);
    }
    
    public FirebaseService() {
        db = FirebaseFirestore.getInstance();
    }
    
    /**
     * Fetch all servers from Firestore
     */
    public void fetchServers(ServerCallback callback) {
        // get() with no source option asks the server first and falls back to the local cache when
        // offline; both listeners run on the main thread.
        db.collection(SERVERS_COLLECTION)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<Server> servers = new ArrayList<>();
                    
                    for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                        // getString throws when a field exists but is not a string, such as a
                        // number; catching per document skips just that document.
                        try {
                            String country = document.getString("country");
                            String flagUrl = document.getString("flagUrl");
                            String ovpnConfig = document.getString("ovpnConfig");
                            String username = document.getString("username");
                            String password = document.getString("password");
                            
                            // A document missing country, flagUrl or ovpnConfig is dropped without
                            // notice; username and password may be null.
                            if (country != null && flagUrl != null && ovpnConfig != null) {
                                Server server = new Server(country, flagUrl, ovpnConfig, username, password);
                                servers.add(server);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error parsing server document: " + e.getMessage());
                        }
                    }
                    
                    // An empty collection, or one with no valid documents, still counts as success
                    // with an empty list.
                    callback.onSuccess(servers);
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Error fetching servers: " + e.getMessage());
                    callback.onError("Failed to fetch servers: " + e.getMessage());
                });
    }
    
    /**
     * Fetch recommended servers from Firestore
     */
    public void fetchRecommendedServers(ServerCallback callback) {
        // whereEqualTo matches only a boolean true in isRecommended; documents where the field is
        // missing or holds another type are excluded by the query itself.
        db.collection(SERVERS_COLLECTION)
                .whereEqualTo("isRecommended", true)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<Server> servers = new ArrayList<>();
                    
                    for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                        try {
                            String country = document.getString("country");
                            String flagUrl = document.getString("flagUrl");
                            String ovpnConfig = document.getString("ovpnConfig");
                            String username = document.getString("username");
                            String password = document.getString("password");
                            
                            if (country != null && flagUrl != null && ovpnConfig != null) {
                                Server server = new Server(country, flagUrl, ovpnConfig, username, password);
                                servers.add(server);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error parsing server document: " + e.getMessage());
                        }
                    }
                    
                    callback.onSuccess(servers);
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Error fetching recommended servers: " + e.getMessage());
                    callback.onError("Failed to fetch recommended servers: " + e.getMessage());
                });
    }
}
