package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * Canadian byoyomi: after main time runs out, a period gives mPeriodTime for mTotal moves, and
 * making them all refills the period.
 */
public class ClockBehaviorCanadian extends ClockBehavior {
    private final long mPeriodTime;
    private final int mTotal;
    private int mCurrent;
    private boolean mIsByoyomiTime;

    public ClockBehaviorCanadian(@NonNull Byoyomi byoyomi, boolean isFirst) {
        super(byoyomi, isFirst);
        mPeriodTime = isFirst ? byoyomi.period().first() : byoyomi.period().second();
        // Here mTotal is the moves per period from Period, not Byoyomi.periods().
        mTotal = byoyomi.period().moves();
        mCurrent = 0;
        mIsByoyomiTime = false;
    }

    @Override
    @CallSuper
    public void restart() {
        super.restart();
        mCurrent = 0;
        mIsByoyomiTime = false;
    }

    @Override
    public void turn() {
        mMoves += 1;
        // Moves made during main time only raise moves().
        if (!mIsByoyomiTime) return;

        mCurrent++; // Increment our current tally
        // With mTotal 5 and 300,000 ms, the fifth move resets the time to 300,000 and the tally to
        // 0, and the listener receives 0. With mTotal of 0 or less the tally never matches.
        if (mCurrent == mTotal) {
            // The allotted moves have been made.
            // Reset our counter and restore the full period time.
            mCurrentTime = mPeriodTime;
            mCurrent = 0;
        }

        // Go ahead and inform the current tally.
        mListener.onByoyomiCompleted(mCurrent);
    }

    @Override
    public void tick(long milliseconds) {
        mCurrentTime -= milliseconds;

        // Nothing to do while there is still time remaining.
        if (mCurrentTime > 0) return;

        // On entering byoyomi, start the first period with the full period time.
        if (!mIsByoyomiTime) {
            mCurrentTime = mPeriodTime;
            mCurrent = 0;
        }

        // Once in byoyomi, an overrun is not refilled, so the time stays at or below zero and
        // isExpired() reports true.
        mIsByoyomiTime = true;
    }

    @Override
    public int currentPeriod() {
        return mCurrent;
    }

    @Override
    public int totalPeriods() {
        return mTotal;
    }
}
