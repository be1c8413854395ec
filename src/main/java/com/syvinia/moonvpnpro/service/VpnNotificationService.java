/*
 * Receives push messages and turns them into system notifications that open MainActivity. Data
 * payloads supply an issue type, severity, title, message and optional action URL, while plain
 * notification payloads are shown as a general info alert. showNotification maps severity to an
 * icon and priority and the issue type to a fixed notification id, and adds an extra button for
 * server_down and maintenance. The channel is created in onCreate before any message is handled,
 * and refreshed tokens are only stored in the preferences that VpnNotificationManager reads.
 */
package com.syvinia.moonvpnpro.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.view.MainActivity;

import java.util.Map;

public class VpnNotificationService extends FirebaseMessagingService {
    private static final String TAG = "VpnNotificationService";
    /**
     * Every notification uses this one channel, so on API 26 and up its default importance applies
     * to all severities.
     */
    private static final String CHANNEL_ID = "vpn_issues_channel";
    private static final String CHANNEL_NAME = "VPN Issues";
    private static final String CHANNEL_DESCRIPTION = "Notifications about VPN issues and updates";

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is created before any message handling, because on API 26 and up a
        // notification posted to a missing channel is not shown.
        createNotificationChannel();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Handle data payload
        if (remoteMessage.getData().size() > 0) {
            // A message with both payloads passes both checks and posts two notifications: for
            // example, data with issue_type server_down under id 1001, plus the notification part
            // under 1000.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleDataMessage(remoteMessage);
        }

        // Handle notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotificationMessage(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token received");
        // Only the local preferences are updated here; the database entry written by
        // VpnNotificationManager keeps the previous token until initializeNotifications runs
        // again.
        sendTokenToServer(token);
    }

    private void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A key missing from the data map is null; showNotification then uses a default title, and
        // a null type and severity give id 1000, the globe icon and low priority.
        String issueType = data.get("issue_type");
        String severity = data.get("severity");
        String title = data.get("title");
        String message = data.get("message");
        String actionUrl = data.get("action_url");
        
        showNotification(title, message, issueType, severity, actionUrl);
    }

    private void handleNotificationMessage(RemoteMessage remoteMessage) {
        String title = remoteMessage.getNotification().getTitle();
        String message = remoteMessage.getNotification().getBody();
        
        // The fixed general and info values give id 1000, the globe icon, low priority and no
        // action button.
        showNotification(title, message, "general", "info", null);
    }

    private void showNotification(String title, String message, String issueType, String severity, String actionUrl) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Create intent to open app
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Add extra data for handling notification clicks
        if (issueType != null) intent.putExtra("issue_type", issueType);
        // Null values are left out, so MainActivity sees absent extras rather than null strings.
        if (severity != null) intent.putExtra("severity", severity);
        if (actionUrl != null) intent.putExtra("action_url", actionUrl);
        
        // FLAG_IMMUTABLE is required when targeting API 31+. FLAG_ONE_SHOT lets the tap fire only
        // once. The notification id as request code gives each issue type its own intent, and
        // FLAG_UPDATE_CURRENT gives it the newest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getNotificationId(issueType), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Choose icon based on severity
        int iconRes = getNotificationIcon(severity);
        
        // Choose priority based on severity
        int priority = getNotificationPriority(severity);

        // Only the title has a fallback; a null message leaves both the text and the expanded text
        // empty.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title != null ? title : "VPN Issue Alert")
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(priority)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // Add action buttons for certain issue types
        addNotificationActions(notificationBuilder, issueType, actionUrl);

        // Show notification
        int notificationId = getNotificationId(issueType);
        // Reusing the id replaces the earlier notification of the same type: two server_down
        // messages leave one notification showing the newer text.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void addNotificationActions(NotificationCompat.Builder builder, String issueType, String actionUrl) {
        // equals is called on the literal, so a null issue type adds no buttons and never throws.
        if ("server_down".equals(issueType)) {
            Intent statusIntent = new Intent(this, MainActivity.class);
            statusIntent.putExtra("action", "check_server_status");
            // Request codes 1 and 2 keep the action intents distinct from the content intents
            // (the notification ids) and from each other.
            PendingIntent statusPendingIntent = PendingIntent.getActivity(this, 1, statusIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(R.drawable.ic_power, "Check Status", statusPendingIntent);
        }
        
        if ("maintenance".equals(issueType)) {
            Intent detailsIntent = new Intent(this, MainActivity.class);
            detailsIntent.putExtra("action", "view_maintenance_details");
            // The URL is attached only when present, and FLAG_UPDATE_CURRENT below puts the latest
            // URL into the intent with request code 2.
            if (actionUrl != null) detailsIntent.putExtra("action_url", actionUrl);
            PendingIntent detailsPendingIntent = PendingIntent.getActivity(this, 2, detailsIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_support, "View Details", detailsPendingIntent);
        }
    }

    private int getNotificationIcon(String severity) {
        // critical maps to ic_shield, warning to ic_settings, and anything else, including null
        // and info, to ic_globe.
        if ("critical".equals(severity)) {
            return R.drawable.ic_shield;
        } else if ("warning".equals(severity)) {
            return R.drawable.ic_settings;
        }
        return R.drawable.ic_globe;
    }

    private int getNotificationPriority(String severity) {
        // The system uses this priority only below API 26; from API 26 on, the channel's
        // importance decides.
        if ("critical".equals(severity)) {
            return NotificationCompat.PRIORITY_HIGH;
        } else if ("warning".equals(severity)) {
            return NotificationCompat.PRIORITY_DEFAULT;
        }
        return NotificationCompat.PRIORITY_LOW;
    }

    private int getNotificationId(String issueType) {
        // Null becomes general because a switch on a null string would throw.
        if (issueType == null) issueType = "general";
        
        // Unlisted types, general among them, share id 1000 and so replace one another.
        switch (issueType) {
            case "server_down": return 1001;
            case "maintenance": return 1002;
            case "security_alert": return 1003;
            case "update_available": return 1004;
            default: return 1000;
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; creating one again with the same id updates its name
        // and description but keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription(CHANNEL_DESCRIPTION);
            channel.enableLights(true);
            channel.enableVibration(true);
            
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void sendTokenToServer(String token) {
        Log.d(TAG, "Token to be sent to server received");
        
        // Store token locally for now
        SharedPreferences prefs = getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE);
        // This is the same file and key that VpnNotificationManager uses, so its getStoredToken
        // returns the refreshed token.
        prefs.edit().putString("fcm_token", token).apply();
    }
}
