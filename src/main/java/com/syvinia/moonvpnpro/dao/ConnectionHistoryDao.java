package com.syvinia.moonvpnpro.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.syvinia.moonvpnpro.model.ConnectionHistory;

import java.util.List;

/**
 * Room queries on the connection_history table. Only the LiveData query may be called on the main
 * thread; the others block and belong on a background thread.
 */
@Dao
public interface ConnectionHistoryDao {

    // Newest session first; the id breaks ties between sessions started in the same millisecond.
    @Query("SELECT * FROM connection_history ORDER BY startTime DESC, id DESC")
    LiveData<List<ConnectionHistory>> getAllConnectionHistory();

    @Insert
    long insert(ConnectionHistory connectionHistory);

    @Update
    void update(ConnectionHistory connectionHistory);

    @Delete
    void delete(ConnectionHistory connectionHistory);

    @Query("DELETE FROM connection_history WHERE startTime < :cutoffTime")
    void deleteOldConnections(long cutoffTime);

    @Query("SELECT DISTINCT country FROM connection_history")
    List<String> getAllCountries();

    // SUM gives NULL when no row matches, so COALESCE makes that 0.
    @Query("SELECT COALESCE(SUM(totalDuration), 0) FROM connection_history WHERE country = :country")
    long getTotalDurationByCountry(String country);

    @Query("SELECT COUNT(*) FROM connection_history WHERE country = :country")
    int getConnectionCountByCountry(String country);
}
