/*
 * Holds the clock being created or edited as one ClockMetadata and stores it through
 * ClockRepository. init must run first because it creates the repository and the metadata, and
 * metadata() stays null until init's LiveData has delivered. Callers then edit the metadata in
 * place, may switch the timing type with changeType, and finish with save. save fills in generated
 * texts, then inserts or updates.
 */
package com.zalvinex.byoyomi.ui.clock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.model.ClocksDefault;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.Period;
import com.zalvinex.byoyomi.utils.TitleUtils;

public class CreateClockViewModel extends ViewModel {

    private ClockRepository mRepository;

    private ClockMetadata mMetadata;

    public boolean isInit() {
        return mMetadata != null;
    }

    /**
     * A clockId of -1 means a new clock and is answered at once with a posted null. Any other id
     * is looked up, and the result is applied inside the map function. LiveData runs that function
     * only while the returned LiveData is observed, so callers must observe it before using
     * metadata(). A clock that is not found falls back to the defaults.
     */
    LiveData<Void> init(Context context, int clockId) {
        mRepository = new ClockRepository(context);
        MutableLiveData<Void> result = new MutableLiveData<>();
        if (clockId == -1) {
            mMetadata = createDefaultMetadata();
            mMetadata.invalidate();
            result.postValue(null);
            return result;
        }
        return Transformations.map(mRepository.find(clockId), clock -> {
            mMetadata = clock != null ? clock.metadata() : createDefaultMetadata();
            mMetadata.invalidate();
            return null;
        });
    }

    LiveData<Long> save(@NonNull Context context) {
        TitleUtils titleUtils = new TitleUtils(context);
        mMetadata.setSubTitle(titleUtils.subtitle(mMetadata))
                .setSummary(titleUtils.summary(mMetadata));
        // Subtitle and summary are regenerated on every save. Only a new clock whose title was
        // left empty gets a generated title.
        if (isNewClock()) {
            if (TitleUtils.isEmpty(mMetadata.getTitle())) {
                mMetadata.setTitle(titleUtils.title(mMetadata));
            }
            return mRepository.insert(mMetadata);
        } else {
            // Update yields a success flag, not an id, so the existing id is mapped out to match the
            // result of insert.
            return Transformations.map(mRepository.update(mMetadata), updated -> (long)mMetadata.getId());
        }
    }

    @NonNull
    ClockMetadata metadata() {
        return mMetadata;
    }

    /**
     * Id 0 is what createDefaultMetadata assigns, so any clock not yet stored counts as new.
     */
    boolean isNewClock() {
        return mMetadata.getId() == 0;
    }

    void changeType(@NonNull ByoyomiType type) {
        // Comparing integer codes makes choosing the current type a no-op, so invalidate runs only
        // on a real change.
        if (type.type().toInt() == mMetadata.getType().toInt()) {
            return;
        }
        mMetadata.setType(type);
        mMetadata.invalidate();
    }

    /**
     * The default is a Japanese clock: both players get DEFAULT_BASE, then 3 periods of one move
     * each with DEFAULT_PERIOD.
     */
    private ClockMetadata createDefaultMetadata() {
        ByoyomiType type = new ByoyomiType(ByoyomiType.Type.JAPANESE);
        Byoyomi byoyomi = new Byoyomi()
                .first(ClocksDefault.DEFAULT_BASE)
                .second(ClocksDefault.DEFAULT_BASE)
                .periods(3)
                .period(new Period()
                        .moves(1)
                        .first(ClocksDefault.DEFAULT_PERIOD)
                        .second(ClocksDefault.DEFAULT_PERIOD)
                        .useSameTime(true));
        return new ClockMetadata()
                .setId(0)
                .setDeleted(0)
                .setType(type)
                .setByoyomi(byoyomi);
    }

}
