/*
 * Robolectric tests that fill the Room history table, open MainActivity and check the analytics
 * tab's totals and list and the connection history screen. Each test starts from
 * TestSupport.device(), a stopped OpenVPNThread and a cleared AppDatabase singleton, so no tunnel
 * or rows carry over, and tearDown stops the thread again. Helpers write rows on a worker thread
 * before the activity is built, then read views by id. Every UI step is followed by
 * TestSupport.run so posted work and broadcasts are delivered.
 */
package com.syvinia.moonvpnpro.view;

import static com.syvinia.moonvpnpro.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.database.AppDatabase;
import com.syvinia.moonvpnpro.model.ConnectionHistory;

import de.blinkt.openvpn.core.OpenVPNThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndHistoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        OpenVPNThread.stop();
        // Clears AppDatabase's static instance by reflection, so the next getInstance opens a new
        // database instead of one holding an earlier test's rows.
        HomeTest.freshDatabase();
    }

    @After
    public void tearDown() {
        OpenVPNThread.stop();
    }

    /**
     * Every row is a disconnected Japan session. The caller sets the stored total in milliseconds
     * and the duration text separately, so one test can feed the totals from each source.
     */
    private static ConnectionHistory row(long start, long end, long total, String duration) {
        ConnectionHistory h = new ConnectionHistory("Japan", "Disconnected", start, end, "f");
        h.setTotalDuration(total);
        h.setDuration(duration);
        return h;
    }

    // Room refuses main-thread writes on the app's database.
    private void insert(ConnectionHistory... rows) throws InterruptedException {
        // join blocks until every insert has run, so the rows exist before openHome builds the
        // activity that reads them.
        Thread t = new Thread(() -> {
            for (ConnectionHistory h : rows) {
                AppDatabase.getInstance(ctx).connectionHistoryDao().insert(h);
            }
        });
        t.start();
        t.join();
    }

    private void openHome() {
        // setup() takes the activity through create, start and resume, and the following run
        // delivers work the fragments post while starting.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
    }

    private void showAnalytics() {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav))
                .setSelectedItemId(R.id.nav_bottom_analytics);
        run(100);
    }

    private void connect() {
        // The server is saved before openHome because the home screen picks up the saved server
        // when it is built. The 2500 ms run after the tap covers the move from connecting to
        // connected.
        new SharedPreference(ctx).saveServer(HomeTest.germany());
        openHome();
        activity.findViewById(R.id.vpnActionBtn).performClick();
        run(2500);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int rows(int id) {
        // Counts the adapter's items rather than the laid-out children, so rows off screen still
        // count.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void analyticsTabTotalsHistory() throws Exception {
        // One hour stored, one minute from the times, one minute from the duration text.
        insert(row(1000, 3_601_000, 3_600_000, null), row(5000, 65_000, 0, null),
                row(9000, 9000, 0, "Duration: 00:01:00"));
        openHome();
        showAnalytics();
        // History loads off the main thread, so the test waits until the session count reads 3
        // before checking the other fields.
        TestSupport.waitFor(() -> "3".equals(text(R.id.vpnSessionsCount)));
        // 3,600,000 + 60,000 + 60,000 ms is 62 minutes, shown as 1h 2m. The second row's minute is
        // 65,000 − 5,000 ms, and the third row's comes from its duration text.
        assertEquals("1h 2m", text(R.id.totalConnectionTime));
        assertEquals(3, rows(R.id.historyRecycler));
        assertEquals(View.VISIBLE, visibility(R.id.historyRecycler));
        assertEquals(View.GONE, visibility(R.id.emptyHistoryText));
    }

    @Test
    public void analyticsTabWithoutHistoryShowsEmptyTextAndLiveTimer() {
        // No rows are inserted here, so the only session is the live one that connect() starts.
        connect();
        showAnalytics();
        TestSupport.waitFor(() -> visibility(R.id.historyRecycler) == View.GONE);
        // The pattern accepts one to nine seconds, so the timer must have started ticking without
        // the check pinning an exact value.
        assertTrue(text(R.id.sessionTimer).matches("Current: 00:00:0[1-9]"));
        // The live session is not counted, so sessions and total time stay at zero while no row is
        // stored.
        assertEquals("0", text(R.id.vpnSessionsCount));
        assertEquals("0h 0m", text(R.id.totalConnectionTime));
        assertEquals(View.VISIBLE, visibility(R.id.emptyHistoryText));
    }

    @Test
    public void historyScreenListsRowsAndConnectedBarOnlyWhenConnected() throws Exception {
        insert(row(1000, 2000, 1000, null), row(3000, 4000, 1000, null));
        openHome();
        // Opens the history screen directly through switchFragment rather than through a
        // bottom-nav tab.
        activity.switchFragment(new ConnectionHistoryFragment());
        run(100);
        TestSupport.waitFor(() -> rows(R.id.historyRecyclerView) == 2);
        // The connected bar stays hidden while no tunnel is up.
        assertEquals(View.GONE, visibility(R.id.connectionStatusContainer));

        // connect() builds a new MainActivity and replaces the activity field, so the history
        // fragment has to be switched in again on that new activity.
        connect();
        activity.switchFragment(new ConnectionHistoryFragment());
        run(100);
        assertEquals(View.VISIBLE, visibility(R.id.connectionStatusContainer));
    }
}
