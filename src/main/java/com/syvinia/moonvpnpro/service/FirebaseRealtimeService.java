/*
 * Reads server entries from the "servers" node of the Firebase Realtime Database and hands them to
 * callers as Server lists. Both constructors enable disk persistence before anything else touches
 * the database, then keep a reference to the node. Only the Context constructor also calls
 * configureFirebaseConnection, which brings the client online and keeps the node synced.
 * fetchServers and fetchRecommendedServers each attach a one-shot listener, build a Server from
 * each child that has a country and a config, and answer through ServerCallback.
 */
package com.syvinia.moonvpnpro.service;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syvinia.moonvpnpro.Utils;
import com.syvinia.moonvpnpro.model.Server;

import java.util.ArrayList;
import java.util.List;

public class FirebaseRealtimeService {
    private static final String TAG = "FirebaseRealtimeService";
    private static final String SERVERS_PATH = "servers";
    
    private FirebaseDatabase database;
    private DatabaseReference serversRef;
    /**
     * Set only by the Context constructor; it stays null when the no-argument constructor is used.
     */
    private Context context;
    public interface ServerCallback {
        void onSuccess(List<Server> servers);
        void onError(String error);
    }
    
    /**
     * Leaves the client in its default connection state and does not mark the servers node as kept
     * synced.
     */
    public FirebaseRealtimeService() {
        // Enable offline persistence first
        configurePersistence();
        
        database = FirebaseDatabase.getInstance();
        serversRef = database.getReference(SERVERS_PATH);
    }
    
    public FirebaseRealtimeService(Context context) {
        this.context = context;
        
        // Enable offline persistence first
        configurePersistence();
        
        database = FirebaseDatabase.getInstance();
        serversRef = database.getReference(SERVERS_PATH);
        configureFirebaseConnection();
    }
    
    /**
     * Configure Firebase persistence for offline support
     */
    private void configurePersistence() {
        // setPersistenceEnabled must run before the database instance is used in any other way,
        // which is why both constructors call it first. Calling it again after use throws, so a
        // second instance of this class ends up in the catch with the setting already in force.
        try {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            Log.d(TAG, "Firebase persistence enabled");
        } catch (Exception e) {
            Log.w(TAG, "Firebase persistence already enabled or not available: " + e.getMessage());
        }
    }
    
    /**
     * Configure Firebase connection with reliability settings
     */
    private void configureFirebaseConnection() {
        // goOnline reconnects the client if it was taken offline. keepSynced(true) makes the SDK
        // hold a fresh local copy of the servers node even with no listener attached, so later
        // one-shot reads can be answered from that copy.
        try {
            // Connect to the database
            database.goOnline();
            
            // Keep the database reference synced
            serversRef.keepSynced(true);
            
            Log.d(TAG, "Firebase connection configured for reliability");
        } catch (Exception e) {
            Log.e(TAG, "Error configuring Firebase connection", e);
        }
    }
    
    /**
     * Fetch all servers from Realtime Database
     */
    public void fetchServers(ServerCallback callback) {
        // A single-value listener fires once and is then removed; with persistence on, that one
        // callback may carry locally cached data rather than a fresh server read. Its methods run
        // on the main thread.
        serversRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Server> servers = new ArrayList<>();
                
                // Children without country or ovpnConfig are skipped silently, and username or
                // password may stay null in the Server.
                for (DataSnapshot serverSnapshot : dataSnapshot.getChildren()) {
                    // getValue(String.class) throws when a field holds a value it cannot convert,
                    // such as a nested object; catching per child keeps one bad child from losing
                    // the rest.
                    try {
                        String country = serverSnapshot.child("country").getValue(String.class);
                        String ovpnConfig = serverSnapshot.child("ovpnConfig").getValue(String.class);
                        String username = serverSnapshot.child("username").getValue(String.class);
                        String password = serverSnapshot.child("password").getValue(String.class);
                        
                        if (country != null && ovpnConfig != null) {
                            // Use the local flag asset for the country
                            String flagPath = "file:///android_asset/" + Utils.getLocalFlagPath(country);
                            Server server = new Server(country, flagPath, ovpnConfig, username, password);
                            servers.add(server);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing server data: " + e.getMessage());
                    }
                }
                
                Log.d(TAG, "Successfully fetched " + servers.size() + " servers from Firebase");
                // Called even when no child qualified, so an empty node or all-invalid entries
                // reach the caller as an empty list rather than an error.
                callback.onSuccess(servers);
            }
            
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Error fetching servers: " + databaseError.getMessage());
                callback.onError("Failed to fetch servers: " + databaseError.getMessage());
            }
        });
    }
    
    /**
     * Fetch recommended servers from Realtime Database
     */
    public void fetchRecommendedServers(ServerCallback callback) {
        // orderByChild with equalTo(true) keeps only children whose isRecommended is the boolean
        // true; a string "true" or a missing field does not match. Without an index rule on
        // isRecommended, the SDK downloads the node and filters it on the client.
        serversRef.orderByChild("isRecommended").equalTo(true)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<Server> servers = new ArrayList<>();
                        
                        for (DataSnapshot serverSnapshot : dataSnapshot.getChildren()) {
                            try {
                                String country = serverSnapshot.child("country").getValue(String.class);
                                String ovpnConfig = serverSnapshot.child("ovpnConfig").getValue(String.class);
                                String username = serverSnapshot.child("username").getValue(String.class);
                                String password = serverSnapshot.child("password").getValue(String.class);
                                
                                if (country != null && ovpnConfig != null) {
                                    // Use the local flag asset for the country
                                    String flagPath = "file:///android_asset/" + Utils.getLocalFlagPath(country);
                                    Server server = new Server(country, flagPath, ovpnConfig, username, password);
                                    servers.add(server);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error parsing server data: " + e.getMessage());
                            }
                        }
                        
                        // Empty results are delivered as success here too; only a cancelled read
                        // reaches onError.
                        callback.onSuccess(servers);
                    }
                    
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "Error fetching recommended servers: " + databaseError.getMessage());
                        callback.onError("Failed to fetch recommended servers: " + databaseError.getMessage());
                    }
                });
    }
}
