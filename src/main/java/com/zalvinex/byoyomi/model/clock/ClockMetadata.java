/*
 * Mutable record of a saved clock: id, a deleted flag stored as an int, the type, display strings
 * and the Byoyomi settings. Setters return this for chaining and change fields without notifying
 * anyone. Observers of onChanged hear about edits only after invalidate() posts this same object.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ClockMetadata {
    private int mId;
    /**
     * 0 means not deleted; IClock treats any non-zero value as deleted.
     */
    private int mDeleted;

    /**
     * Starts null, and Clock.buildBehavior dereferences it, so a type must be set before
     * behaviours are built.
     */
    private ByoyomiType mType;
    private String mTitle;
    private String mSubTitle;
    private String mSummary;

    /**
     * Starts as a default Byoyomi, and setByoyomi is annotated to keep it non-null.
     */
    private Byoyomi mByoyomi = new Byoyomi();

    private MutableLiveData<ClockMetadata> mOnChanged = new MutableLiveData<>();

    @NonNull
    public LiveData<ClockMetadata> onChanged() {
        return mOnChanged;
    }

    /**
     * postValue delivers later on the main thread, and several quick calls may merge into one
     * notification; the value posted is this instance, not a copy.
     */
    public void invalidate() {
        mOnChanged.postValue(this);
    }

    public ClockMetadata() {
    }

    public int getId() {
        return mId;
    }

    @NonNull
    public ClockMetadata setId(int id) {
        mId = id;
        return this;
    }

    public ByoyomiType getType() {
        return mType;
    }

    @NonNull
    public ClockMetadata setType(ByoyomiType type) {
        mType = type;
        return this;
    }

    public int isDeleted() {
        return mDeleted;
    }

    @NonNull
    public ClockMetadata setDeleted(int value) {
        mDeleted = value;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public ClockMetadata setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    @NonNull
    public ClockMetadata setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        return this;
    }

    public String getSummary() {
        return mSummary;
    }

    @NonNull
    public ClockMetadata setSummary(String summary) {
        mSummary = summary;
        return this;
    }

    @NonNull
    public Byoyomi getByoyomi() {
        return mByoyomi;
    }

    @NonNull
    public ClockMetadata setByoyomi(@NonNull Byoyomi byoyomi) {
        mByoyomi = byoyomi;
        return this;
    }
}
