/*
 * Tests ConnectionHistoryDao on an in-memory Room database, one per test. A forever-observer on
 * the all-history LiveData records every emitted list in seen, and latest() reads the newest one.
 * Writes are made directly through the DAO, and the tests wait for the observer to catch up. Plain
 * aggregate queries are checked synchronously.
 */
package com.syvinia.moonvpnpro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.database.AppDatabase;
import com.syvinia.moonvpnpro.model.ConnectionHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionHistoryDaoTest {
    private AppDatabase db;
    private ConnectionHistoryDao dao;
    private final List<List<ConnectionHistory>> seen = new ArrayList<>();

    @Before
    public void setUp() {
        // Main-thread queries are allowed because the DAO is called directly from the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.connectionHistoryDao();
        // Every emission is kept, so a test can wait for the list that reflects its latest write.
        dao.getAllConnectionHistory().observeForever(seen::add);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Builds a finished row whose end time is start plus total, stores the returned row id as its
     * id, and so lets later update and delete calls match the row.
     */
    private ConnectionHistory row(String country, long start, long total) {
        ConnectionHistory h =
                new ConnectionHistory(country, "Disconnected", start, start + total, "f");
        h.setTotalDuration(total);
        h.setId((int) dao.insert(h));
        return h;
    }

    /**
     * Waits for at least one emission and returns the newest list.
     */
    private List<ConnectionHistory> latest() {
        TestSupport.waitFor(() -> !seen.isEmpty());
        return seen.get(seen.size() - 1);
    }

    @Test
    public void listsNewestFirstAndAppliesUpdateDeleteAndCutoff() {
        row("Japan", 1000, 10);
        ConnectionHistory newest = row("Germany", 3000, 20);
        ConnectionHistory tie = row("France", 1000, 30);
        row("Japan", 2000, 40);
        // Earlier emissions may hold fewer rows, so the test clears them and waits for a list of
        // all four.
        seen.clear();
        TestSupport.waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 4);
        List<ConnectionHistory> all = latest();
        // Same start time: the later insert (higher id) comes first.
        assertEquals(List.of("Germany", "Japan", "France", "Japan"),
                all.stream().map(ConnectionHistory::getCountry).collect(Collectors.toList()));
        assertEquals(newest.getId(), all.get(0).getId());

        newest.setStatus("Connected");
        newest.setDuration("Duration: 00:00:20");
        dao.update(newest);
        dao.delete(tie);
        TestSupport.waitFor(() -> latest().size() == 3);
        assertEquals("Connected", latest().get(0).getStatus());
        assertEquals("Duration: 00:00:20", latest().get(0).getDuration());

        // After France is deleted, the rows start at 3000, 2000 and 1000; a cutoff of 2000 removes
        // only the 1000 row, and the row at exactly 2000 stays.
        dao.deleteOldConnections(2000);
        TestSupport.waitFor(() -> latest().size() == 2);
        assertEquals(2000, latest().get(1).getStartTime());
    }

    @Test
    public void aggregatesPerCountry() {
        row("Japan", 1000, 1500);
        row("Germany", 2000, 700);
        row("Japan", 3000, 2500);
        List<String> countries = dao.getAllCountries();
        assertEquals(2, countries.size());
        assertTrue(countries.containsAll(List.of("Japan", "Germany")));
        // Japan's totals are 1500 + 2500 = 4000, over 2 rows.
        assertEquals(4000, dao.getTotalDurationByCountry("Japan"));
        assertEquals(2, dao.getConnectionCountByCountry("Japan"));
        assertEquals(1, dao.getConnectionCountByCountry("Germany"));
        // A country with no rows gives 0 for both aggregates.
        assertEquals(0, dao.getTotalDurationByCountry("Atlantis"));
        assertEquals(0, dao.getConnectionCountByCountry("Atlantis"));
    }
}
