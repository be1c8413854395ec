/*
 * Robolectric tests of the list adapters and network checks. Adapters go into a RecyclerView
 * measured and laid out by hand at 1080 by 5000 pixels so rows are bound without a window, then
 * rows are read by adapter position. The server list is checked for a free user's lock and pro
 * marks, the selected row's check and the click positions; history rows for their texts and flag;
 * onboarding for one page per layout; and both connectivity checks against the shadow network
 * state.
 */
package com.syvinia.moonvpnpro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.CheckInternetConnection;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.model.ConnectionHistory;
import com.syvinia.moonvpnpro.model.Server;
import com.syvinia.moonvpnpro.service.NetworkConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Themed context, so item layouts inflate with the app's theme attributes.
     */
    private final Context ctx =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Before
    public void setUp() {
        TestSupport.device();
        // Resets the premium singleton to unpaid, since the lock rules checked below assume a free
        // user.
        PremiumManager.getInstance().refreshStatus(null);
        TestSupport.idle();
    }

    private RecyclerView laidOut(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(adapter);
        // Exact measure and layout bind the rows at once, with no window or frame; the height is
        // large enough that every row these tests read is laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Throws if the position has no bound holder, i.e. the row was not laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void serverRowsShowLocksCheckAndReportClicks() {
        List<Server> servers = new ArrayList<>();
        for (String c : new String[] {"A", "B", "C", "D", "E", "F"}) {
            // Rows share one config and credentials; only the country and, for the last row, the
            // premium flag differ.
            servers.add(new Server(c, "file:///android_asset/" + c + ".png", "client", "u", "p"));
        }
        servers.get(5).setPremium(true);
        List<Integer> clicks = new ArrayList<>();
        // "B" names the selected server, so the check icon belongs to row 1 only; clicks collects
        // the positions the adapter reports.
        RecyclerView rv = laidOut(new ServerListRVAdapter(servers, ctx, clicks::add, "B"));
        for (int i = 0; i < 6; i++) {
            View row = row(rv, i);
            assertEquals(servers.get(i).getCountry(), text(row, R.id.countryTv));
            // Free users: four free positions; the fifth free one and the premium one are locked.
            int lock = i >= 4 ? View.VISIBLE : View.GONE;
            assertEquals(lock, row.findViewById(R.id.lockIcon).getVisibility());
            assertEquals(lock, row.findViewById(R.id.proBadge).getVisibility());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.checkIcon).getVisibility());
        }
        // A locked row still reports its position; the listener gets 4 then 2 in tap order.
        row(rv, 4).performClick();
        row(rv, 2).performClick();
        assertEquals(List.of(4, 2), clicks);
    }

    @Test
    public void historyRowsBindTheirTexts() {
        ConnectionHistory a = new ConnectionHistory("Japan", "Disconnected", 1, 2,
                "drawable://" + R.drawable.ic_globe);
        a.setTimeRange("Jan 01, 10:00 - Jan 01, 11:00");
        a.setDuration("Duration: 01:00:00");
        // b gets no time range or duration; only its status is checked.
        ConnectionHistory b = new ConnectionHistory("Germany", "Connected", 3, 4, "file:///x.png");
        ConnectionHistoryAdapter adapter = new ConnectionHistoryAdapter();
        adapter.setHistory(List.of(a, b));
        RecyclerView rv = laidOut(adapter);
        assertEquals(2, adapter.getItemCount());
        View first = row(rv, 0);
        assertEquals("Japan", text(first, R.id.countryName));
        assertEquals("Jan 01, 10:00 - Jan 01, 11:00", text(first, R.id.connectionTime));
        assertEquals("Duration: 01:00:00", text(first, R.id.connectionDuration));
        assertEquals("Disconnected", text(first, R.id.connectionStatus));
        assertNotNull(((ImageView) first.findViewById(R.id.flagImage)).getDrawable());
        assertEquals("Connected", text(row(rv, 1), R.id.connectionStatus));
    }

    @Test
    public void onboardingMakesOnePagePerLayout() {
        int[] layouts = {R.layout.onboarding_screen1, R.layout.onboarding_screen2,
                R.layout.onboarding_screen3, R.layout.onboarding_screen4};
        OnboardingAdapter adapter = new OnboardingAdapter(layouts);
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        assertEquals(4, adapter.getItemCount());
        String[] badges = {"Welcome", "Privacy", "Speed", "Servers"};
        for (int i = 0; i < 4; i++) {
            // Pages come straight from onCreateViewHolder with each view type, and the badge text
            // tells which layout was inflated.
            View page = adapter.onCreateViewHolder(rv, adapter.getItemViewType(i)).itemView;
            assertEquals(badges[i], text(page, R.id.badgeText));
        }
    }

    @Test
    public void networkChecksFollowTheActiveNetwork() {
        NetworkConnectivityHelper helper = new NetworkConnectivityHelper(ctx);
        CheckInternetConnection check = new CheckInternetConnection();
        assertTrue(check.netCheck(ctx));
        assertTrue(helper.isNetworkAvailable());
        // With no active network info both checks turn false; netCheck also answers false for a
        // null context.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(check.netCheck(ctx));
        assertFalse(helper.isNetworkAvailable());
        assertFalse(check.netCheck(null));
    }
}
