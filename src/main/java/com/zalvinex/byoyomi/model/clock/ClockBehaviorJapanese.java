/*
 * Japanese overtime for one player: when main time runs out, the player gets a number of periods
 * of equal length. Finishing a move during overtime resets the clock to a full period, while
 * letting a period run out uses it up.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class ClockBehaviorJapanese extends ClockBehavior {
    private final long mPeriodTime;
    private final int mTotal;
    private int mCurrent;
    private boolean mIsByoyomiTime;

    public ClockBehaviorJapanese(@NonNull Byoyomi byoyomi, boolean isFirst) {
        super(byoyomi, isFirst);
        mPeriodTime = isFirst ? byoyomi.period().first() : byoyomi.period().second();
        // The period count comes from Byoyomi.periods(), not from Period.moves(), which the
        // Canadian rules use.
        mTotal = byoyomi.periods();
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
        // A move made during main time restores nothing; the remaining main time carries over.
        if (!mIsByoyomiTime) return;
        mCurrentTime = mPeriodTime;
    }

    @Override
    public void tick(long milliseconds) {
        mCurrentTime -= milliseconds;

        // Nothing to do while there is still time remaining.
        if (mCurrentTime > 0) return;

        // Each time the clock reaches zero, one period is used up. With 3 periods, the third
        // expiry sets mCurrent to 3 and refills the clock. The fourth sets it to 4 and leaves the
        // time at or below 0, so isExpired() is true, and the listener is still told.
        mCurrent++;
        mIsByoyomiTime = true;
        if (mCurrent <= mTotal) {
            mCurrentTime = mPeriodTime;
        }

        // Go ahead and inform the listener of the current tally.
        mListener.onByoyomiCompleted(mCurrent);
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
