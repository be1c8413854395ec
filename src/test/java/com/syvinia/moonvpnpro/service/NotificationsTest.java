/*
 * Robolectric tests for Firebase Cloud Messaging handling. VpnNotificationService turns incoming
 * messages into notifications whose id, icon, priority and action depend on the issue type and
 * severity. MainActivity opens from those notifications' actions, and VpnNotificationManager
 * handles topic subscription and token storage. push() feeds a message to the service and fetches
 * the posted notification by id from the shadow NotificationManager. actionIntent() unwraps a
 * notification's single action into the intent it will deliver.
 */
package com.syvinia.moonvpnpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.view.MainActivity;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The three topics the app subscribes to by default.
     */
    private static final List<String> TOPICS = List.of("vpn_issues", "maintenance", "security_alerts");
    private final Context context = RuntimeEnvironment.getApplication();
    private VpnNotificationService service;

    @Before
    public void setUp() {
        TestSupport.device();
        // setupService creates the service and runs its onCreate before any message is handled.
        service = Robolectric.setupService(VpnNotificationService.class);
    }

    /**
     * Data is given as alternating key and value strings, so the count must be even. The
     * notification is then looked up under the id the service is expected to use for that issue
     * type.
     */
    private Notification push(int id, String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("/topics/vpn_issues");
        for (int i = 0; i < data.length; i += 2) builder.addData(data[i], data[i + 1]);
        service.onMessageReceived(builder.build());
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        assertNotNull("no notification " + id, n);
        return n;
    }

    /**
     * Requires exactly one action with the given title and returns the intent saved in its
     * PendingIntent.
     */
    private static Intent actionIntent(Notification n, String title) {
        assertEquals(1, n.actions.length);
        assertEquals(title, n.actions[0].title.toString());
        return shadowOf(n.actions[0].actionIntent).getSavedIntent();
    }

    @Test
    public void startingMainActivityStoresTokenAndSubscribesTopics() {
        // Starting MainActivity stores the messaging token in the fcm_prefs preferences and
        // registers it in the database.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The next frame lifts the view's traversal barrier that holds posted work (16 ms frames).
        TestSupport.advance(50);
        String token = context.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE).getString("fcm_token", null);
        assertNotNull(token);

        AtomicReference<DataSnapshot> entry = new AtomicReference<>();
        // The token is kept under fcm_tokens, keyed by the device's Android id, with a platform
        // field.
        FirebaseDatabase.getInstance().getReference("fcm_tokens").child(TestSupport.ANDROID_ID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        entry.set(snapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        TestSupport.advance(50);
        assertEquals(token, entry.get().child("token").getValue(String.class));
        assertEquals("android", entry.get().child("platform").getValue(String.class));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(TOPICS));
    }

    @Test
    public void messagesPostNotificationsByTypeAndSeverity() {
        // Traced ids: server_down posts under 1001, maintenance under 1002, and any other type
        // under 1000.
        Notification down = push(1001, "issue_type", "server_down", "severity", "critical",
                "title", "Server down", "message", "DE-1 is down");
        // A critical server_down message gets the shield icon, high priority and a Check Status
        // action.
        assertEquals(R.drawable.ic_shield, down.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_HIGH, down.priority);
        assertEquals("check_server_status", actionIntent(down, "Check Status").getStringExtra("action"));

        Notification maintenance = push(1002, "issue_type", "maintenance", "severity", "warning",
                "action_url", "https://status.example/m");
        // A maintenance message gets the settings icon, and its View Details action carries the
        // message's action_url.
        assertEquals(R.drawable.ic_settings, maintenance.getSmallIcon().getResId());
        Intent details = actionIntent(maintenance, "View Details");
        assertEquals("view_maintenance_details", details.getStringExtra("action"));
        // MainActivity reads the URL under "action_url".
        assertEquals("https://status.example/m", details.getStringExtra("action_url"));
        // Each shown notification's tap carries its own message.
        assertEquals("server_down", shadowOf(down.contentIntent).getSavedIntent().getStringExtra("issue_type"));
        assertEquals("maintenance", shadowOf(maintenance.contentIntent).getSavedIntent().getStringExtra("issue_type"));

        // An unknown type gets the globe icon, low priority and a default title, since no title
        // was sent.
        Notification other = push(1000, "issue_type", "mystery", "message", "hello");
        assertEquals(R.drawable.ic_globe, other.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_LOW, other.priority);
        assertEquals("VPN Issue Alert", other.extras.getString(Notification.EXTRA_TITLE));

        // A message with only a notification payload is posted under id 1000, replacing the
        // previous one, with its own title and no action.
        service.onMessageReceived(new RemoteMessage.Builder("/topics/maintenance")
                .setNotification("Hello", "Body").build());
        Notification plain = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        assertEquals("Hello", plain.extras.getString(Notification.EXTRA_TITLE));
        // A notification built without actions may hold null instead of an empty array.
        assertEquals(0, plain.actions == null ? 0 : plain.actions.length);
    }

    @Test
    public void notificationActionsOpenMainActivity() {
        Intent check = actionIntent(push(1001, "issue_type", "server_down", "severity", "critical"), "Check Status");
        Intent details = actionIntent(push(1002, "issue_type", "maintenance", "severity", "warning",
                "action_url", "https://status.example/m"), "View Details");
        assertEquals(MainActivity.class.getName(), check.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // The Check Status intent neither opens a dialog nor finishes the activity.
        controller.newIntent(check);
        TestSupport.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(controller.get().isFinishing());

        // The View Details intent makes MainActivity show the maintenance dialog.
        controller.newIntent(details);
        TestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance Information", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void managerTopicPreferencesAndStoredToken() {
        VpnNotificationManager manager = new VpnNotificationManager(context);
        manager.subscribeToTopics();
        // Turning a preference off also unsubscribes that topic, while the other topics stay
        // subscribed and their preferences read as true.
        manager.setNotificationPreference("maintenance", false);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertFalse(topics.contains("maintenance"));
        assertTrue(topics.contains("vpn_issues"));
        assertFalse(manager.getNotificationPreference("maintenance"));
        assertTrue(manager.getNotificationPreference("security_alerts"));

        // Unsubscribing removes all three default topics.
        manager.unsubscribeFromTopics();
        for (String topic : TOPICS) assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));

        // initializeNotifications fetches the token and stores it; idling lets the token task
        // complete before the comparison.
        manager.initializeNotifications();
        TestSupport.idle();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), manager.getStoredToken());
        assertTrue(manager.areNotificationsEnabled());
    }
}
