/*
 * Composes notification records and appends them to the "notifications" node of the Firebase
 * Realtime Database. Each public method fills a new map with a type, a severity, a title, a
 * message, fields for that kind and a millisecond timestamp. It then hands the map to
 * saveNotificationToDatabase, which stores it under a freshly generated child key. The write runs
 * asynchronously, and its outcome only reaches the log. Callers get nothing back and cannot tell
 * whether the write succeeded.
 */
package com.syvinia.moonvpnpro.utils;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes custom notifications to the "notifications" node of the Firebase database.
 */
public class NotificationSender {
    private static final String TAG = "NotificationSender";
    /**
     * Taken once from the default FirebaseDatabase instance in the constructor; every write in
     * this class goes through it.
     */
    private FirebaseDatabase database;
    
    public NotificationSender() {
        database = FirebaseDatabase.getInstance();
    }
    
    /**
     * Send server down notification
     */
    public void sendServerDownNotification(String serverName, String region) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("type", "server_down");
        notification.put("severity", "critical");
        notification.put("title", "Server Issue Detected");
        // Plain string concatenation, so a null serverName or region appears in the text as "null"
        // instead of failing.
        notification.put("message", "Server " + serverName + " in " + region + 
            " is currently unavailable. We're working to resolve this issue.");
        notification.put("server_name", serverName);
        notification.put("region", region);
        // Device clock at call time in epoch milliseconds, not a server-side timestamp, so records
        // from devices with skewed clocks order accordingly.
        notification.put("timestamp", System.currentTimeMillis());
        saveNotificationToDatabase(notification);
    }
    
    /**
     * Send maintenance notification
     */
    public void sendMaintenanceNotification(String startTime, String duration, String affectedRegions) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("type", "maintenance");
        notification.put("severity", "warning");
        notification.put("title", "Scheduled Maintenance");
        // The three arguments are stored both inside this sentence and as separate fields, so
        // readers can use either form.
        notification.put("message", "Scheduled maintenance will begin at " + startTime + 
            " for approximately " + duration + ". Affected regions: " + affectedRegions);
        notification.put("start_time", startTime);
        notification.put("duration", duration);
        notification.put("affected_regions", affectedRegions);
        notification.put("timestamp", System.currentTimeMillis());
        saveNotificationToDatabase(notification);
    }
    
    /**
     * Send security alert
     */
    public void sendSecurityAlert(String alertType, String description) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("type", "security_alert");
        notification.put("severity", "critical");
        notification.put("title", "Security Alert");
        // Unlike the other kinds, the message is the caller's description verbatim, with no
        // composed sentence around it.
        notification.put("message", description);
        notification.put("alert_type", alertType);
        notification.put("timestamp", System.currentTimeMillis());
        saveNotificationToDatabase(notification);
    }
    
    /**
     * Send update notification
     */
    public void sendUpdateNotification(String version, String features) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("type", "update_available");
        notification.put("severity", "info");
        notification.put("title", "Update Available");
        notification.put("message", "Version " + version + " is now available with new features: " + features);
        notification.put("version", version);
        notification.put("features", features);
        notification.put("timestamp", System.currentTimeMillis());
        saveNotificationToDatabase(notification);
    }
    
    /**
     * push() generates a new unique key on the client, so each call adds a separate child and
     * never overwrites an earlier notification. If no key comes back, nothing is written and
     * nothing is logged.
     */
    private void saveNotificationToDatabase(Map<String, Object> notification) {
        DatabaseReference notificationsRef = database.getReference("notifications");
        String key = notificationsRef.push().getKey();
        
        if (key != null) {
            // setValue writes the whole map as that child's value. The method returns before the
            // write finishes; only the listeners see success or failure.
            notificationsRef.child(key).setValue(notification)
                .addOnSuccessListener(aVoid -> Log.d(TAG, "Notification saved to database"))
                .addOnFailureListener(e -> Log.e(TAG, "Failed to save notification", e));
        }
    }
}
