/*
 * Robolectric tests for the two server-list services and NotificationSender, all run against the
 * Firebase Realtime Database. The realtime service test writes a servers node and checks which
 * entries survive parsing and which count as recommended. The file-backed service test checks a
 * fixed list of six servers. The notification test clears the notifications node, sends four kinds
 * of notification, and reads them back with read().
 */
package com.syvinia.moonvpnpro.service;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.model.Server;
import com.syvinia.moonvpnpro.utils.NotificationSender;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    /** Collects one callback; these services call back on the main looper. */
    static class Result implements FirebaseRealtimeService.ServerCallback, FirebaseService.ServerCallback {
        /**
         * Exactly one of servers and error is set, by whichever callback fires.
         */
        List<Server> servers;
        String error;

        @Override
        public void onSuccess(List<Server> list) {
            servers = list;
        }

        @Override
        public void onError(String message) {
            error = message;
        }

        /**
         * Waits until either callback has fired, then returns the server countries in the order
         * they were delivered.
         */
        List<String> countries() {
            TestSupport.waitFor(() -> servers != null || error != null);
            List<String> names = new ArrayList<>();
            for (Server s : servers) names.add(s.getCountry());
            return names;
        }
    }

    @Before
    public void setUp() {
        TestSupport.device();
    }

    /**
     * LinkedHashMap keeps the fields in insertion order; recommended is typed Object so that both
     * a boolean and a string can be stored.
     */
    private static Map<String, Object> server(String country, String config, Object recommended) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("country", country);
        m.put("ovpnConfig", config);
        m.put("isRecommended", recommended);
        return m;
    }

    /**
     * Reads a path once through a single-value listener, and waits until the snapshot arrives.
     */
    private static DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> snapshot = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot s) {
                        snapshot.set(s);
                    }

                    @Override
                    public void onCancelled(DatabaseError e) {
                    }
                });
        TestSupport.waitFor(() -> snapshot.get() != null);
        return snapshot.get();
    }

    @Test
    public void realtimeServiceKeepsCompleteServersAndFiltersRecommended() {
        Map<String, Object> servers = new LinkedHashMap<>();
        servers.put("a", server("Germany 2", "client-de", true));
        servers.put("b", server("Japan", "client-jp", "true"));
        // Entry c has no config and entry d has no country; the result shows that both are
        // dropped.
        servers.put("c", server("Singapore", null, true));
        servers.put("d", server(null, "client-x", true));
        FirebaseDatabase.getInstance().getReference("servers").setValue(servers);

        Result all = new Result();
        new FirebaseRealtimeService(RuntimeEnvironment.getApplication()).fetchServers(all);
        assertEquals(List.of("Germany 2", "Japan"), all.countries());
        // The suffix in "Germany 2" is ignored when picking the flag, giving germany.png from the
        // app assets.
        assertEquals("file:///android_asset/germany.png", all.servers.get(0).getFlagUrl());
        assertEquals("client-de", all.servers.get(0).getOvpn());

        // Only the boolean true counts as recommended, not the string "true".
        Result recommended = new Result();
        new FirebaseRealtimeService().fetchRecommendedServers(recommended);
        assertEquals(List.of("Germany 2"), recommended.countries());
    }

    @Test
    public void firestoreServiceReadsDataFile() {
        Result all = new Result();
        new FirebaseService().fetchServers(all);
        assertEquals(List.of("Germany", "Netherlands", "Japan", "United States", "Singapore",
                "United Kingdom"), all.countries());
        // Index 2 is Japan, whose flag resolves to japan.png.
        assertEquals("file:///android_asset/japan.png", all.servers.get(2).getFlagUrl());

        Result recommended = new Result();
        new FirebaseService().fetchRecommendedServers(recommended);
        // Only three of the six servers are marked recommended.
        assertEquals(List.of("Germany", "United States", "Singapore"), recommended.countries());
    }

    @Test
    public void notificationSenderWritesFourKindsUnderPushKeys() {
        // Clearing the node first ensures that only this test's four writes are read back.
        FirebaseDatabase.getInstance().getReference("notifications").setValue(null);
        NotificationSender sender = new NotificationSender();
        sender.sendServerDownNotification("DE-1", "Europe");
        sender.sendMaintenanceNotification("02:00", "2 hours", "Asia");
        sender.sendSecurityAlert("breach", "Rotate your password");
        sender.sendUpdateNotification("2.0", "split tunnelling");

        List<String> types = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        // Children come back in key order, and because push keys follow write order, the types
        // line up with the send order.
        for (DataSnapshot child : read("notifications").getChildren()) {
            keys.add(child.getKey());
            types.add(child.child("type").getValue(String.class));
            messages.add(child.child("message").getValue(String.class));
        }
        assertEquals(List.of("server_down", "maintenance", "security_alert", "update_available"), types);
        assertEquals(List.of(
                "Server DE-1 in Europe is currently unavailable. We're working to resolve this issue.",
                "Scheduled maintenance will begin at 02:00 for approximately 2 hours. Affected regions: Asia",
                "Rotate your password",
                "Version 2.0 is now available with new features: split tunnelling"), messages);
        // Push keys: 20 characters, ordered as written.
        for (String key : keys) assertEquals(20, key.length());
    }
}
