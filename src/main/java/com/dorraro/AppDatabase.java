/*
 * Holds one process-wide Room database exposing two DAOs; getInstance builds it lazily from the
 * first caller's context, and later contexts are ignored.
 */
package com.dorraro;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase INSTANCE;

    public abstract WatchlistDao watchlistDao();

    public abstract ContinueWatchingDao continueWatchingDao();

    private static AppDatabase buildDatabase(final Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context,
                AppDatabase.class,
                "appDatabase.db");
        builder.allowMainThreadQueries();
        // When the stored schema version has no migration path, Room drops and recreates the
        // tables, losing saved watchlist and progress rows.
        builder.fallbackToDestructiveMigration();

        return builder.build();
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (null == INSTANCE) {
            INSTANCE = buildDatabase(context);
        }
        return INSTANCE;
    }
}
