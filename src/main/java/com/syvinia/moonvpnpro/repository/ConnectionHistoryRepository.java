/*
 * Wraps the connection-history DAO so that writes and the usage-statistics query run on a
 * background thread, while reads reach callers as LiveData. Each instance opens the shared
 * database through AppDatabase.getInstance, takes the DAO once, and caches the LiveData of all
 * rows in the constructor. insert, update, delete and deleteOldConnections queue tasks on a
 * single-thread executor, so they run one at a time in call order. getServerUsageStats queues a
 * task that queries the DAO and posts its map to the main thread. The synchronous query methods
 * always throw, and shutdown stops the executor for good.
 */
package com.syvinia.moonvpnpro.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.syvinia.moonvpnpro.dao.ConnectionHistoryDao;
import com.syvinia.moonvpnpro.database.AppDatabase;
import com.syvinia.moonvpnpro.model.ConnectionHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class ConnectionHistoryRepository {
    
    private ConnectionHistoryDao connectionHistoryDao;
    /**
     * Created once in the constructor and returned to every caller, so all observers of one
     * repository share the same LiveData.
     */
    private LiveData<List<ConnectionHistory>> allConnectionHistory;
    private ExecutorService executorService;
    
    public ConnectionHistoryRepository(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        connectionHistoryDao = database.connectionHistoryDao();
        allConnectionHistory = connectionHistoryDao.getAllConnectionHistory();
        executorService = Executors.newSingleThreadExecutor();
    }
    
    // Insert connection history
    public void insert(ConnectionHistory connectionHistory) {
        // Returns at once; the row is written later on the executor thread, and nothing reports
        // when or whether the write succeeded.
        executorService.execute(() -> {
            connectionHistoryDao.insert(connectionHistory);
        });
    }
    
    // Update connection history
    public void update(ConnectionHistory connectionHistory) {
        executorService.execute(() -> {
            connectionHistoryDao.update(connectionHistory);
        });
    }
    
    // Delete connection history
    public void delete(ConnectionHistory connectionHistory) {
        executorService.execute(() -> {
            connectionHistoryDao.delete(connectionHistory);
        });
    }
    
    // Get all connection history
    public LiveData<List<ConnectionHistory>> getAllConnectionHistory() {
        return allConnectionHistory;
    }
    
    // Not supported; use getAllConnectionHistory() with LiveData instead
    public List<ConnectionHistory> getAllConnectionHistoryList() {
        throw new IllegalStateException("Use getAllConnectionHistory() with LiveData instead of calling this method directly");
    }
    
    // The synchronous queries below are not supported and always throw
    public List<ConnectionHistory> getConnectionHistoryByCountry(String country) {
        throw new IllegalStateException("Database operations must be performed on background thread");
    }
    
    public long getTotalDurationByCountry(String country) {
        throw new IllegalStateException("Database operations must be performed on background thread");
    }
    
    public int getConnectionCountByCountry(String country) {
        throw new IllegalStateException("Database operations must be performed on background thread");
    }
    
    public ConnectionHistory getLastActiveConnection() {
        throw new IllegalStateException("Database operations must be performed on background thread");
    }
    
    // Delete old connections
    public void deleteOldConnections(long cutoffTime) {
        // Passes cutoffTime to the DAO unchanged; the comparison that decides which rows count as
        // old lives in the DAO query.
        executorService.execute(() -> {
            connectionHistoryDao.deleteOldConnections(cutoffTime);
        });
    }
    
    public List<String> getAllCountries() {
        throw new IllegalStateException("Database operations must be performed on background thread");
    }
    
    // Get server usage statistics
    public void getServerUsageStats(Consumer<Map<String, ServerUsageStats>> callback) {
        executorService.execute(() -> {
            // Costs 1 + 2N DAO queries for N countries: one for the country list, then a duration
            // and a count per country. For example, 3 countries make 7 queries, all on the
            // executor thread.
            Map<String, ServerUsageStats> stats = new HashMap<>();
            List<String> countries = connectionHistoryDao.getAllCountries();
            
            for (String country : countries) {
                long totalDuration = connectionHistoryDao.getTotalDurationByCountry(country);
                int connectionCount = connectionHistoryDao.getConnectionCountByCountry(country);
                
                // A country returned twice by the DAO would overwrite its own entry, so the map
                // holds one stats object per distinct country.
                stats.put(country, new ServerUsageStats(country, totalDuration, connectionCount));
            }
            
            // Call callback on main thread
            if (callback != null) {
                // With a null callback the queries still run but the result is dropped; otherwise
                // the map goes to the main looper, so accept runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.accept(stats);
                });
            }
        });
    }
    
    // Clean up resources
    public void shutdown() {
        // Tasks already queued still finish, but any later insert, update, delete,
        // deleteOldConnections or getServerUsageStats call is rejected by the executor.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
    
    // Helper class for server usage statistics
    public static class ServerUsageStats {
        private String country;
        private long totalDuration;
        private int connectionCount;
        
        public ServerUsageStats(String country, long totalDuration, int connectionCount) {
            this.country = country;
            this.totalDuration = totalDuration;
            this.connectionCount = connectionCount;
        }
        
        public String getCountry() { return country; }
        public long getTotalDuration() { return totalDuration; }
        public int getConnectionCount() { return connectionCount; }
        
        public String getFormattedTotalDuration() {
            // totalDuration is treated as milliseconds and truncated to whole minutes. For
            // example, 93,780,000 ms gives 1563 minutes, 26 hours and 1 day, and formats as "1d 2h
            // 3m"; anything under 60,000 ms gives "0m".
            long totalMinutes = totalDuration / 1000 / 60;
            long hours = totalMinutes / 60;
            long days = hours / 24;
            
            if (days > 0) {
                return String.format("%dd %dh %dm", days, hours % 24, totalMinutes % 60);
            } else if (hours > 0) {
                return String.format("%dh %dm", hours, totalMinutes % 60);
            } else {
                return String.format("%dm", totalMinutes);
            }
        }
    }
}
