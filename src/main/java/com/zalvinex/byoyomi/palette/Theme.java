/*
 * Mutable holder of a title and five color ints, with a LiveData that republishes the theme itself
 * so observers can repaint; setters return this for chaining but notify no one, so callers must
 * call invalidate after editing.
 */
package com.zalvinex.byoyomi.palette;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class Theme {

    private String mTitle = "";
    @ColorInt
    private int mButtonColor, mTextColor, mBackgroundColor, mWaitingColor, mActiveColor;
    private MutableLiveData<Theme> mOnChanged = new MutableLiveData<>();

    public Theme() {
        // Posting in the constructor gives the LiveData a value, so an observer added later still
        // receives this theme.
        mOnChanged.postValue(this);
    }

    @NonNull
    public LiveData<Theme> onChanged() {
        return mOnChanged;
    }

    public void invalidate() {
        // postValue delivers on the main thread, and if it is called several times before
        // delivery, observers get the value only once.
        mOnChanged.postValue(this);
    }

    public String title() {
        return mTitle;
    }

    public int buttons() {
        return mButtonColor;
    }

    public int text() {
        return mTextColor;
    }

    public int background() {
        return mBackgroundColor;
    }

    public int waiting() {
        return mWaitingColor;
    }

    public int active() {
        return mActiveColor;
    }

    public Theme title(String title) {
        mTitle = title;
        return this;
    }

    public Theme buttons(int color) {
        mButtonColor = color;
        return this;
    }

    public Theme text(int color) {
        mTextColor = color;
        return this;
    }

    public Theme background(int color) {
        mBackgroundColor = color;
        return this;
    }

    public Theme waiting(int color) {
        mWaitingColor = color;
        return this;
    }

    public Theme active(int color) {
        mActiveColor = color;
        return this;
    }

    /**
     * @return {@link #title()}
     */
    @NonNull
    @Override
    public String toString() {
        return mTitle;
    }
}
