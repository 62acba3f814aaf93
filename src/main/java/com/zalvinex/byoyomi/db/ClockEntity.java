package com.zalvinex.byoyomi.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored clock. The Byoyomi settings are kept as their JSON string.
 */
@Entity(tableName = "clocks")
public class ClockEntity {
    @PrimaryKey(autoGenerate = true)
    public int uid;

    public int type;

    public int deleted;

    public String title;

    public String subtitle;

    public String summary;

    public String byoyomi;
}
