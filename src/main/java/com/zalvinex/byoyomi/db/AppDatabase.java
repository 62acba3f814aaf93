/*
 * Room database of clock rows, opened once per process through get() and shared by every caller
 * after that; AppCase closes it and clears INSTANCE through reflection by this field name after
 * each test.
 */
package com.zalvinex.byoyomi.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {ClockEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String NAME = "clocks.db";

    // volatile so that a thread which skips the lock in get() still sees a fully built database.
    private static volatile AppDatabase INSTANCE;

    public abstract ClockDao clockDao();

    /**
     * One database per process, opened on the first call.
     */
    public static AppDatabase get(@NonNull Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, NAME)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
