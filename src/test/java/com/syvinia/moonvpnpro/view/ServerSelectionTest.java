/*
 * Robolectric tests of LocationSelectionFragment reached from MainActivity's home screen: the
 * six-server list, search, the mark on the saved server, free and premium rows, load errors, and
 * choosing a server while connected. Helpers tap views and advance the looper. row() scrolls the
 * RecyclerView first so the wanted position has a bound view holder. Load failures are forced with
 * the stubserver.status system property or by removing the active network, and each is reported as
 * a toast.
 */
package com.syvinia.moonvpnpro.view;

import static com.syvinia.moonvpnpro.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.adapter.ServerListRVAdapter;
import com.syvinia.moonvpnpro.model.Server;

import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.device();
        // Stops any tunnel left running so VpnStatus starts inactive.
        OpenVPNThread.stop();
    }

    @After
    public void tearDown() {
        OpenVPNThread.stop();
    }

    private void openHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
    }

    /**
     * Tapping the location selector swaps the home fragment for the selection fragment.
     */
    private void openSelection() {
        tap(activity.findViewById(R.id.locationSelector));
    }

    private void openList() {
        openSelection();
        // The list loads asynchronously. Waiting on the count text and then running 100 ms more
        // lets the RecyclerView lay out its rows.
        TestSupport.waitFor(() -> "6 servers".equals(text(R.id.serverCountText)));
        run(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        v.performClick();
        run(100);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.allServersRecycler);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view, so the
        // row is scrolled to and laid out first.
        list().scrollToPosition(position);
        run(100);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean onHome() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof MainFragment;
    }

    @Test
    public void listsSearchesMarksSavedAndChoosesAFreeServer() {
        new SharedPreference(ctx).saveServer(new Server("Netherlands",
                "file:///android_asset/netherlands.png", HomeTest.CONFIG, "", ""));
        // Netherlands is saved before home opens so the list can mark it as current.
        openHome();
        openList();
        assertEquals(6, list().getAdapter().getItemCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.checkIcon).getVisibility());
        // The check shows on row 1 and not on row 0, matching the saved server's place in the
        // list.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.checkIcon).getVisibility());

        EditText search = activity.findViewById(R.id.searchInput);
        // The assertions follow setText without running the looper, so filtering happens
        // synchronously; "ger" leaves only Germany of the six.
        search.setText("ger");
        // The adapter is cast to reach getServerList, which holds the filtered contents.
        ServerListRVAdapter filtered = (ServerListRVAdapter) list().getAdapter();
        assertEquals(1, filtered.getItemCount());
        assertEquals("Germany", filtered.getServerList().get(0).getCountry());
        // Clearing the query brings back all six servers.
        search.setText("");
        run(100);
        assertEquals(6, list().getAdapter().getItemCount());

        // Row 2 is Japan, a free server. Tapping it saves it, returns to home and changes the
        // status line.
        tap(row(2));
        assertEquals("Japan", new SharedPreference(ctx).getServer().getCountry());
        assertTrue(onHome());
        assertEquals("Japan", text(R.id.selectedServerName));
        assertEquals("Tap to change location", text(R.id.serverStatusText));
    }

    @Test
    public void lockedServerOpensPaywallAndBackReturnsHome() {
        openHome();
        openList();
        // Clears earlier launches so the next started activity is the one this tap causes.
        shadowOf(activity).clearNextStartedActivities();
        // Row 4 is locked. The tap shows the premium toast, opens the paywall, keeps the
        // placeholder server and stays on the selection screen.
        tap(row(4));
        assertEquals("This server is for Premium users. Upgrade to unlock all servers!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Select a server", new SharedPreference(ctx).getServer().getCountry());
        assertFalse(onHome());
        tap(activity.findViewById(R.id.backButton));
        assertTrue(onHome());
        assertEquals("Select a server", text(R.id.selectedServerName));
    }

    @Test
    public void listErrorsShowAToast() {
        openHome();
        // With the stubserver.status property set to 500, the list load fails with the first
        // message below. Clearing the property in finally keeps it from reaching later tests.
        System.setProperty("stubserver.status", "500");
        try {
            openSelection();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.clearProperty("stubserver.status");
        }
        assertEquals("Error loading servers: Unable to load servers. Please check your internet"
                + " connection and try again.", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.backButton));
        // With no active network, the second message is already the latest toast right after the
        // tap, with no waiting.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        openSelection();
        assertEquals("Error loading servers: No internet connection. Please check your network"
                + " and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAnotherServerWhileConnectedStopsTheTunnel() {
        new SharedPreference(ctx).saveServer(HomeTest.germany());
        openHome();
        tap(activity.findViewById(R.id.vpnActionBtn));
        run(2000);
        // The tunnel is active after 2000 ms.
        assertTrue(VpnStatus.isVPNActive());
        openList();
        // Choosing Japan while connected stops the tunnel before returning home, which then shows
        // the new server and an Off status.
        tap(row(2));
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(onHome());
        assertEquals("Japan", text(R.id.selectedServerName));
        assertEquals("VPN is Off", text(R.id.connectionStatusText));
    }
}
