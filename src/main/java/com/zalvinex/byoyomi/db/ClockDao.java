package com.zalvinex.byoyomi.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface ClockDao {
    /**
     * Every row, deleted ones included; emits again after each change of the table.
     */
    @Query("SELECT * FROM clocks")
    Observable<List<ClockEntity>> getAll();

    @Query("SELECT * FROM clocks WHERE uid = :id")
    Single<ClockEntity> findById(int id);

    @Insert
    Single<Long> insert(ClockEntity clock);

    @Update
    Single<Integer> update(ClockEntity clock);
}
