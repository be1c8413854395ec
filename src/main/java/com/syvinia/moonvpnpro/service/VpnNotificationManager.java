/*
 * Registers the device for push messages and keeps per-topic notification settings.
 * initializeNotifications fetches the messaging token asynchronously, stores it in the fcm_prefs
 * preferences and writes it to the Realtime Database under the device's ANDROID_ID. The topic
 * methods subscribe or unsubscribe three fixed topics, while setNotificationPreference stores a
 * flag and subscribes or unsubscribes the topic of the same name. VpnNotificationService writes
 * the same preference key on token refresh, so getStoredToken returns whichever was stored last.
 */
package com.syvinia.moonvpnpro.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class VpnNotificationManager {
    private static final String TAG = "NotificationManager";
    /**
     * These must match the file and key that VpnNotificationService.sendTokenToServer writes, so
     * both classes see the same stored token.
     */
    private static final String TOKEN_KEY = "fcm_token";
    private static final String PREFS_NAME = "fcm_prefs";
    
    private Context context;
    private SharedPreferences prefs;
    private FirebaseDatabase database;
    
    public VpnNotificationManager(Context context) {
        this.context = context;
        // sendTokenToServer resolves the fcm_tokens node from this instance on every call.
        this.database = FirebaseDatabase.getInstance();
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Initialize notification system and get FCM token
     */
    public void initializeNotifications() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is stored or sent, and no retry is scheduled.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        
                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d(TAG, "FCM Registration Token received");
                        
                        // Save token locally and to Firebase
                        saveTokenLocally(token);
                        // Runs after the token arrives; the local save comes first and does not
                        // depend on the database write succeeding.
                        sendTokenToServer(token);
                    }
                });
    }
    
    /**
     * Subscribe to notification topics
     */
    public void subscribeToTopics() {
        // Subscribe to different notification topics
        FirebaseMessaging.getInstance().subscribeToTopic("vpn_issues")
                .addOnCompleteListener(task -> {
                    // Each subscription completes on its own, so the three log lines can appear in
                    // any order.
                    String msg = "Subscribed to VPN issues topic";
                    if (!task.isSuccessful()) {
                        msg = "Failed to subscribe to VPN issues topic";
                    }
                    Log.d(TAG, msg);
                });
        
        FirebaseMessaging.getInstance().subscribeToTopic("maintenance")
                .addOnCompleteListener(task -> {
                    String msg = "Subscribed to maintenance topic";
                    if (!task.isSuccessful()) {
                        msg = "Failed to subscribe to maintenance topic";
                    }
                    Log.d(TAG, msg);
                });
        
        FirebaseMessaging.getInstance().subscribeToTopic("security_alerts")
                .addOnCompleteListener(task -> {
                    String msg = "Subscribed to security alerts topic";
                    if (!task.isSuccessful()) {
                        msg = "Failed to subscribe to security alerts topic";
                    }
                    Log.d(TAG, msg);
                });
    }
    
    /**
     * Unsubscribe from notification topics
     */
    public void unsubscribeFromTopics() {
        // No completion listeners are attached, so the log line below prints before any of the
        // three calls is confirmed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vpn_issues");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("maintenance");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("security_alerts");
        Log.d(TAG, "Unsubscribed from all topics");
    }
    
    /**
     * Get stored FCM token
     */
    public String getStoredToken() {
        // Returns null until a token has been saved by this class or by the messaging service.
        return prefs.getString(TOKEN_KEY, null);
    }
    
    /**
     * Save FCM token locally
     */
    private void saveTokenLocally(String token) {
        // apply writes to disk in the background, but the new value is visible to getStoredToken
        // at once.
        prefs.edit().putString(TOKEN_KEY, token).apply();
        Log.d(TAG, "Token saved locally");
    }
    
    /**
     * Send FCM token to Firebase Realtime Database
     */
    private void sendTokenToServer(String token) {
        DatabaseReference tokensRef = database.getReference("fcm_tokens");
        // ANDROID_ID becomes the child key, so each device has one entry under fcm_tokens.
        String userId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        
        // Create token entry with metadata
        Map<String, Object> tokenData = new HashMap<>();
        tokenData.put("token", token);
        tokenData.put("timestamp", System.currentTimeMillis());
        tokenData.put("platform", "android");
        
        // setValue replaces the whole child, so a new token overwrites the old token and timestamp
        // instead of adding a second entry; failures are only logged.
        tokensRef.child(userId).setValue(tokenData)
                .addOnSuccessListener(aVoid -> {
                    Log.d(TAG, "Token sent to server successfully");
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to send token to server", e);
                });
    }
    
    /**
     * Check if notifications are enabled for the app
     */
    public boolean areNotificationsEnabled() {
        NotificationManager notificationManager = 
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 24 this always reports false without asking the system.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N 
            ? notificationManager.areNotificationsEnabled() 
            : false;
    }
    
    /**
     * Set notification preferences
     */
    public void setNotificationPreference(String type, boolean enabled) {
        // The key is the type prefixed with notify_, and the type is also the topic name: type
        // maintenance stores notify_maintenance and subscribes to the maintenance topic.
        prefs.edit().putBoolean("notify_" + type, enabled).apply();
        
        if (enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic(type);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(type);
        }
    }
    
    /**
     * Get notification preference
     */
    public boolean getNotificationPreference(String type) {
        // A type never set reads as enabled; the flag is not checked against actual topic
        // subscriptions.
        return prefs.getBoolean("notify_" + type, true);
    }
}
