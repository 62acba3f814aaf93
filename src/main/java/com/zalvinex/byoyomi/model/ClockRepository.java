/*
 * Keeps the saved clocks in the database DAO and exposes them to the UI as LiveData. The
 * constructor subscribes once to the DAO's stream of all rows, converts each ClockEntity to an
 * IClock and republishes the list through all(). Lookups, inserts and updates each return a new
 * LiveData that receives one result on the main thread. The static converters map ClockEntity to
 * ClockMetadata and back, and setup seeds four default clocks on first run.
 */
package com.zalvinex.byoyomi.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalvinex.byoyomi.db.AppDatabase;
import com.zalvinex.byoyomi.db.ClockDao;
import com.zalvinex.byoyomi.db.ClockEntity;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.Clock;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.IClock;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ClockRepository {

    @NonNull
    private final ClockDao mClockDao;
    /**
     * Resolves to "ClockRepository_CLOCKS"; renaming the class points at a new, empty file, so
     * setup would seed the defaults again.
     */
    private static final String DEFAULT_CHESS_CLOCKS_FILE = ClockRepository.class.getSimpleName() + "_CLOCKS";
    private static final String DEFAULT_CHESS_CLOCKS_INIT = "HasInitialized";

    /**
     * Converted clock list; all() returns it as read-only LiveData, so callers can observe it but
     * not set it.
     */
    private final MutableLiveData<List<IClock>> mAllClocks = new MutableLiveData<>();

    public ClockRepository(@NonNull Context context) {
        mClockDao = AppDatabase.get(context).clockDao();
        // The query runs on the IO scheduler and results arrive on the main thread; each emission
        // rebuilds the whole list.
        mClockDao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClockEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<ClockEntity> rawClocks) {
                        // A null emission is treated as no clocks, so observers get an empty list
                        // instead of null.
                        rawClocks = rawClocks == null ? Collections.emptyList() : rawClocks;
                        List<IClock> clocks = new ArrayList<>();
                        for (ClockEntity entity : rawClocks) {
                            clocks.add(convertToClock(entity));
                        }
                        mAllClocks.postValue(clocks);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Seeds an empty list; postValue keeps only the latest pending value, so a query result
        // posted later replaces it.
        mAllClocks.postValue(new ArrayList<>());
    }

    public LiveData<List<IClock>> all() {
        return mAllClocks;
    }

    /**
     * Returns a new LiveData on each call; it has no value until the lookup ends, then holds the
     * converted clock, or null on an error.
     */
    public LiveData<IClock> find(int id) {
        MutableLiveData<IClock> result = new MutableLiveData<>();
        Disposable disposable = mClockDao.findById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ClockEntity>() {
                    @Override
                    public void onSuccess(ClockEntity clockEntity) {
                        result.setValue(convertToClock(clockEntity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.setValue(null);
                    }
                });
        return result;
    }

    /**
     * Holds the id returned by the DAO, or -1 if the insert fails, so callers can check for -1.
     */
    public LiveData<Long> insert(@NonNull ClockMetadata metadata) {
        MutableLiveData<Long> result = new MutableLiveData<>();
        ClockEntity entity = convertFromMetadata(metadata);
        Disposable disposable = mClockDao.insert(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        result.setValue(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.setValue(-1L);
                    }
                });
        return result;
    }


    /**
     * Gives true on any successful DAO call, whatever row count comes back, including 0, and false
     * only on an error.
     */
    public LiveData<Boolean> update(@NonNull ClockMetadata metadata) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        ClockEntity entity = convertFromMetadata(metadata);
        Disposable disposable = mClockDao.update(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer rows) {
                        result.setValue(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.setValue(false);
                    }
                });
        return result;
    }

    /**
     * The type is stored through toInt and the byoyomi as JSON; convertToMetadata reverses both,
     * so a change to one mapping needs the same change in the other.
     */
    @NonNull
    public static ClockEntity convertFromMetadata(@NonNull ClockMetadata metadata) {
        ClockEntity entity = new ClockEntity();
        entity.uid = metadata.getId();
        entity.type = metadata.getType().toInt();
        entity.deleted = metadata.isDeleted();
        entity.title = metadata.getTitle();
        entity.subtitle = metadata.getSubTitle();
        entity.summary = metadata.getSummary();
        entity.byoyomi = Byoyomi.toJson(metadata.getByoyomi());
        return entity;
    }

    @NonNull
    public static ClockMetadata convertToMetadata(@NonNull ClockEntity entity) {
        ClockMetadata metadata = new ClockMetadata();
        metadata.setId(entity.uid);
        metadata.setType(ByoyomiType.fromInt(entity.type));
        metadata.setDeleted(entity.deleted);
        metadata.setTitle(entity.title);
        metadata.setSubTitle(entity.subtitle);
        metadata.setSummary(entity.summary);
        metadata.setByoyomi(Byoyomi.fromJson(entity.byoyomi));
        return metadata;
    }

    @NonNull
    public static IClock convertToClock(@NonNull ClockEntity entity) {
        return Clock.build(convertToMetadata(entity));
    }

    /**
     * Returns at once if the flag is set; otherwise inserts japanese, japaneseNoBase, canadian and
     * canadianIGS in that order.
     */
    public static void setup(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_CHESS_CLOCKS_FILE, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(DEFAULT_CHESS_CLOCKS_INIT, false)) {
            return;
        }
        ClockRepository repository = new ClockRepository(context);
        ClocksDefault settings = new ClocksDefault(context);
        for (IClock clock : Arrays.asList(settings.japanese(), settings.japaneseNoBase(), settings.canadian(), settings.canadianIGS())) {
            repository.insert(clock.metadata());
        }
        // Written as soon as the inserts are started, without waiting for their results.
        sharedPreferences.edit().putBoolean(DEFAULT_CHESS_CLOCKS_INIT, true).apply();
    }
}
