/*
 * Robolectric tests of MainActivity's home screen: the state with no saved server, connecting and
 * confirming a disconnect through DisconnectVPNActivity, keeping the connected look across tab
 * switches and rotations, a config that cannot start, and auto-connect on launch. Each test saves
 * its server to SharedPreference before open(), because the screen reads it when built. It then
 * drives views by id and advances the looper with TestSupport.run after each step. The config
 * handed to the engine is read back from VpnSession's static config field by reflection. CONFIG,
 * germany() and freshDatabase() are static so other tests in the package can reuse them.
 */
package com.syvinia.moonvpnpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.database.AppDatabase;
import com.syvinia.moonvpnpro.model.ConnectionHistory;
import com.syvinia.moonvpnpro.model.Server;

import de.blinkt.openvpn.DisconnectVPNActivity;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnSession;
import de.blinkt.openvpn.core.VpnStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A minimal client config with one remote line; configWithoutRemoteFailsToStart shows that a
     * config lacking a remote never starts. With the default settings a BYPASS_APP line for the
     * app's package is put in front of this text. With split tunneling off, the engine receives
     * exactly this text.
     */
    static final String CONFIG = "client\ndev tun\nremote de1.vpn.example 1194\n";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept alongside the activity so TestSupport.rotate can recreate it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        OpenVPNThread.stop();
        freshDatabase();
    }

    // A fresh database file per test: the singleton would keep an earlier test's.
    static void freshDatabase() throws Exception {
        // Setting a static field takes null as the target. If AppDatabase's field is renamed,
        // getDeclaredField throws NoSuchFieldException and setUp fails.
        Field db = AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void tearDown() {
        OpenVPNThread.stop();
    }

    // Small steps: a single long jump leaves later-posted broadcasts and frames undelivered.
    static Server germany() {
        return new Server("Germany", "file:///android_asset/germany.png", CONFIG, "vpn", "vpn");
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.run(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.run(100);
    }

    private void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        TestSupport.run(100);
    }

    private static String engineConfig() throws Exception {
        // A static field, hence the null target for get; it holds the config text the engine was
        // given.
        Field f = VpnSession.class.getDeclaredField("config");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    @Test
    public void withoutServerProButtonOpensPaywallAndConnectOpensSelection() {
        open();
        // With nothing saved, home shows placeholder server text.
        assertEquals("Select a server", text(R.id.selectedServerName));
        assertEquals("Please select a server to connect", text(R.id.serverStatusText));
        tap(R.id.proBtn);
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.vpnActionBtn);
        // Connect without a server shows a toast, starts no tunnel and swaps the container to
        // LocationSelectionFragment. That fragment's list of six servers loads asynchronously,
        // hence the waitFor.
        assertEquals("Please select a server first", ShadowToast.getTextOfLatestToast());
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof LocationSelectionFragment);
        TestSupport.waitFor(() -> "6 servers".equals(text(R.id.serverCountText)));
    }

    @Test
    public void connectThenConfirmDisconnectSavesHistory() throws Exception {
        new SharedPreference(ctx).saveServer(germany());
        open();
        tap(R.id.vpnActionBtn);
        // Right after the tap, before the looper runs on, the status already reads Connecting.
        assertEquals("Connecting...", text(R.id.connectionStatusText));
        // The engine config is CONFIG with a BYPASS_APP line for the app's own package prepended.
        assertTrue(engineConfig().startsWith("# BYPASS_APP com.syvinia.moonvpnpro\nclient\n"));
        // 2000 ms of simulated time is enough for the status to reach connected.
        TestSupport.run(2000);
        assertEquals("VPN is Connected", text(R.id.connectionStatusText));
        assertEquals("Your connection is protected", text(R.id.statusCaption));
        assertEquals("Disconnect", text(R.id.vpnActionBtn));

        tap(R.id.vpnActionBtn);
        // Tapping Disconnect while connected does not stop the tunnel. It launches
        // DisconnectVPNActivity, and the VPN stays active until that screen's dialog is confirmed.
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisconnectVPNActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(VpnStatus.isVPNActive());
        // The confirmation screen is built from the captured intent, so it gets exactly what home
        // sent, and its positive button ends the session.
        Robolectric.buildActivity(DisconnectVPNActivity.class, confirm).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        TestSupport.run(100);
        assertFalse(VpnStatus.isVPNActive());
        assertEquals("VPN is Off", text(R.id.connectionStatusText));
        assertEquals("Connect", text(R.id.vpnActionBtn));
        // Shown again, home re-syncs with the engine, whose last state is DISCONNECTED.
        tab(R.id.nav_bottom_analytics);
        tab(R.id.nav_bottom_home);
        assertEquals("VPN is Off", text(R.id.connectionStatusText));

        List<ConnectionHistory> saved = savedHistory(ctx);
        assertEquals(1, saved.size());
        assertEquals("Germany", saved.get(0).getCountry());
        assertEquals("Disconnected", saved.get(0).getStatus());
        // The session lasted only seconds of simulated time, so its duration text begins with zero
        // hours and zero minutes.
        assertTrue(saved.get(0).getDuration().startsWith("Duration: 00:00:"));
    }

    /**
     * Every LiveData emission is collected. The wait holds until the latest emission is non-empty,
     * skipping an empty list delivered before the row lands, and that latest list is returned.
     */
    private static List<ConnectionHistory> savedHistory(Context ctx) {
        List<List<ConnectionHistory>> rows = new ArrayList<>();
        AppDatabase.getInstance(ctx).connectionHistoryDao().getAllConnectionHistory()
                .observeForever(rows::add);
        TestSupport.waitFor(() -> !rows.isEmpty() && !rows.get(rows.size() - 1).isEmpty());
        return rows.get(rows.size() - 1);
    }

    @Test
    public void sessionSpanningATabSwitchAndARecreationIsStoredFromItsConnectAndCountsOnce() throws Exception {
        new SharedPreference(ctx).saveServer(germany());
        open();
        tap(R.id.vpnActionBtn);
        TestSupport.run(2000);
        // connectedBy is taken once the tunnel is connected, and the 20 ms sleep makes any later
        // clock reading larger. The final start-time check therefore fails if a re-sync rewrote
        // the session's start.
        long connectedBy = System.currentTimeMillis();
        Thread.sleep(20);
        // Back from another tab, home re-syncs with the engine: the connected look only.
        tab(R.id.nav_bottom_analytics);
        // Returning to home re-syncs with the engine; the status must still read connected without
        // a new connect.
        tab(R.id.nav_bottom_home);
        assertEquals("VPN is Connected", text(R.id.connectionStatusText));
        // So does home after a rotation.
        activity = TestSupport.rotate(controller);
        assertEquals("VPN is Connected", text(R.id.connectionStatusText));
        // And after a rotation while another tab is shown.
        tab(R.id.nav_bottom_analytics);
        // rotate returns the recreated activity, so the field is replaced before views are read
        // again.
        activity = TestSupport.rotate(controller);
        tab(R.id.nav_bottom_home);
        assertEquals("VPN is Connected", text(R.id.connectionStatusText));
        // The connect counter is still 1, so the re-syncs after tab switches and rotations did not
        // count as new connects.
        assertEquals(1, ctx.getSharedPreferences("review_prefs", Context.MODE_PRIVATE)
                .getInt("vpn_connect_count", 0));
        // Stopping the thread directly ends the session without the confirmation screen, and
        // exactly one row is still stored.
        OpenVPNThread.stop();
        TestSupport.run(100);
        List<ConnectionHistory> saved = savedHistory(ctx);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getStartTime() <= connectedBy);
    }

    @Test
    public void configWithoutRemoteFailsToStart() {
        new SharedPreference(ctx).saveServer(
                new Server("Nowhere", "file:///android_asset/x.png", "client\ndev tun\n", "", ""));
        open();
        tap(R.id.vpnActionBtn);
        // A config with no remote line fails at the tap with a toast and never becomes active.
        assertEquals("Failed to start VPN connection", ShadowToast.getTextOfLatestToast());
        assertFalse(VpnStatus.isVPNActive());
        // Even after the time that normally reaches connected, the status stays Off.
        TestSupport.run(2000);
        assertEquals("VPN is Off", text(R.id.connectionStatusText));
    }

    @Test
    public void autoConnectNeedsARealServer() throws Exception {
        SharedPreference prefs = new SharedPreference(ctx);
        prefs.setAutoConnect(true);
        // What MainFragment stores on stop while nothing is chosen.
        prefs.saveServer(
                new Server("Select a server", "drawable://" + R.drawable.ic_globe, "", "", ""));
        // With only the placeholder server saved, auto-connect must not start a tunnel on launch.
        open();
        assertFalse(VpnStatus.isVPNActive());
        assertEquals("VPN is Off", text(R.id.connectionStatusText));

        prefs.saveServer(germany());
        // Split tunneling off keeps the config unchanged, so the engine gets CONFIG exactly.
        // Compare the prepended line in connectThenConfirmDisconnectSavesHistory.
        prefs.setSplitTunneling(false);
        // This second open() starts the tunnel on launch with no tap, because auto-connect is on
        // and a real server is saved.
        open();
        assertTrue(VpnStatus.isVPNActive());
        assertEquals(CONFIG, engineConfig());
        TestSupport.run(2000);
        assertEquals("VPN is Connected", text(R.id.connectionStatusText));
    }
}
