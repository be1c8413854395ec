package com.syvinia.moonvpnpro.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syvinia.moonvpnpro.dao.ConnectionHistoryDao;
import com.syvinia.moonvpnpro.model.ConnectionHistory;

/**
 * The app's Room database, one instance per process, kept in the file connection_history.db.
 */
@Database(entities = {ConnectionHistory.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "connection_history.db";
    private static AppDatabase instance;

    public abstract ConnectionHistoryDao connectionHistoryDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .build();
        }
        return instance;
    }
}
