/*
 * Backs a screen listing stored clocks, with a toggled selection, one-shot activation events and a
 * soft delete that can be undone once. delete marks a clock deleted, writes its metadata through
 * the repository and reports the deletion only if the write succeeds. undo reloads the most
 * recently deleted clock by id and clears its mark. init must run first, because clocks, delete
 * and undo all use the repository it creates.
 */
package com.zalvinex.byoyomi.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.utils.SingleEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TimersViewModel extends ViewModel {
    /**
     * Marks that no deletion is waiting to be undone.
     */
    private static final int            UNDEFINED   = -1;

    private ClockRepository             mRepository;
    private MutableLiveData<SingleEvent<IClock>> mActivated = new MutableLiveData<>();
    private MutableLiveData<IClock>     mSelected   = new MutableLiveData<>();
    private MutableLiveData<SingleEvent<IClock>> mOnDeleted = new MutableLiveData<>();
    /**
     * Only the latest deletion is kept, so a second delete replaces the id that undo would
     * restore.
     */
    private int                         mUndoId     = UNDEFINED;

    public void init                (@NonNull Application application) {
        mRepository = new ClockRepository(application);
    }

    public LiveData<List<IClock>>   clocks          () {
        // Each call builds a new mapped LiveData, which turns a null list into an empty one for
        // observers.
        return Transformations.map(mRepository.all(), list -> {
            return list == null ? new ArrayList<>() : list;
        });
    }
    public LiveData<IClock>         selected        () {
        return mSelected;
    }
    public void                     select          (@NonNull IClock clock) {
        // Selecting the clock that is already selected clears the selection, so repeated taps
        // toggle it.
        if (Objects.equals(clock, mSelected.getValue()))
            mSelected.postValue(null);
        else
            mSelected.postValue(clock);
    }

    public void                     unselect        () {
        mSelected.postValue(null);
    }

    public LiveData<SingleEvent<IClock>> activated  () {
        return mActivated;
    }

    public void                     activate        (@NonNull IClock clock) {
        mActivated.postValue(new SingleEvent<>(clock));
    }

    public void                     delete          (@NonNull IClock clock) {
        clock.markDeleted(true);

        // The mediator is observed forever only so its source starts delivering, because the
        // result has to be handled without any lifecycle owner.
        MediatorLiveData<Boolean>   result = new MediatorLiveData<>();
        Observer                    observer = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // The update reports once. A failed one leaves the stored clock as it was, so
                    // the flag is taken back.
                    result.removeObserver(this);
                    if (!aBoolean) {
                        clock.markDeleted(false);
                        return;
                    }
                    mUndoId = clock.id();
                    mOnDeleted.postValue(new SingleEvent<>(clock));
                    unselect();
                }
        };
        result.observeForever(observer);
        // The same observer serves as the source callback, so the update's result goes straight to
        // onChanged.
        result.addSource(mRepository.update(clock.metadata()), observer);
    }

    public LiveData<SingleEvent<IClock>> onDeleted  () {
        return mOnDeleted;
    }

    public void                     undo            () {
        if (mUndoId == UNDEFINED)
            return;
        MediatorLiveData<IClock>    result = new MediatorLiveData<>();
        Observer                    observer = new Observer<IClock>() {

            @Override
            public void onChanged(IClock clock) {
                // Only the first value found for the id is handled; removing the observer stops
                // further repository changes from reaching it.
                result.removeObserver(this);
                clock.markDeleted(false);
                // The result of this update is not observed, so a failed restore passes unnoticed
                // here.
                mRepository.update(clock.metadata());
            }
        };

        result.observeForever(observer);
        result.addSource(mRepository.find(mUndoId), observer);
        // Cleared before the lookup completes, so calling undo again right away does nothing.
        mUndoId = UNDEFINED;
    }
}
