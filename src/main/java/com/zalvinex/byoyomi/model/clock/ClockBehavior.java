/*
 * Shared state and bookkeeping for one player's side of a game clock: remaining time in
 * milliseconds, a move count and a listener for overtime events. Subclasses supply turn and tick,
 * while this class gives restart, manual adjustment, the expiry check and formatting. The Byoyomi
 * is read at construction and again on restart, so a changed main time takes effect at the next
 * restart.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvinex.byoyomi.utils.TimeUtils;

public abstract class ClockBehavior implements IClockBehavior {
    protected final Byoyomi mByoyomi;
    protected final boolean mIsFirst;
    protected long mCurrentTime;
    protected int mMoves;
    /**
     * Starts as a no-op listener, so subclasses can call it without a null check.
     */
    protected OnByoyomiCompletedListener mListener = new OnByoyomiCompletedListener.Empty();

    public ClockBehavior(@NonNull Byoyomi byoyomi, boolean isFirst) {
        mByoyomi = byoyomi;
        mIsFirst = isFirst;
        // Player one draws main time from first() and player two from second(); useSameTime is not
        // consulted here.
        mCurrentTime = mIsFirst ? byoyomi.first() : byoyomi.second();
        mMoves = 0;
    }

    protected boolean isFirst() {
        return mIsFirst;
    }

    @Override
    public void setOnByoyomiCompletedListener(@Nullable OnByoyomiCompletedListener listener) {
        // Null is replaced by the no-op listener, which keeps mListener non-null.
        mListener = (listener != null) ? listener : new OnByoyomiCompletedListener.Empty();
    }

    @Override
    @CallSuper
    public void restart() {
        mCurrentTime = mIsFirst ? mByoyomi.first() : mByoyomi.second();
        mMoves = 0;
    }


    @Override
    public void adjust(long milliseconds) {
        mCurrentTime += milliseconds;

        if (mCurrentTime < 0) {
            mCurrentTime = 0;
        }
    }

    @Override
    @NonNull
    public String time() {
        return time(mCurrentTime);
    }

    @Override
    public long milliseconds() {
        return mCurrentTime;
    }

    @Override
    public int moves() {
        return mMoves;
    }

    /**
     * Also true at exactly 0; tick can drive the time below zero, and that counts as expired too.
     */
    @Override
    public boolean isExpired() {
        return mCurrentTime <= 0;
    }

    private String time(long milliseconds) {
        return TimeUtils.toString(TimeUtils.fromMillis(milliseconds), true);
    }
}
