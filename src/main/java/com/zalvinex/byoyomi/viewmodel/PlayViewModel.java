/*
 * Runs a two-player game clock for a play screen and publishes its state as LiveData. init reads
 * the display and sound settings and loads a stored clock by id. Each side's clock behavior is
 * wrapped in a Player, which republishes remaining time, move count, active flag, byoyomi periods
 * and low-time alerts. A callback registered with the timer ticks both players while the shared
 * state is ACTIVE, but only the active player's clock advances. begin picks who moves first, turn
 * hands the move to the other side and fires onTurn, and a Player posts FINISHED to the shared
 * state when its clock expires.
 */
package com.zalvinex.byoyomi.viewmodel;

import android.app.Application;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.model.ClocksDefault;
import com.zalvinex.byoyomi.model.clock.ClockBehaviorJapanese;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.model.clock.IClockBehavior;
import com.zalvinex.byoyomi.model.timer.Timer;
import com.zalvinex.byoyomi.palette.PaletteRepository;
import com.zalvinex.byoyomi.palette.Theme;
import com.zalvinex.byoyomi.settings.ChessClockSettings;
import com.zalvinex.byoyomi.utils.SingleEvent;

import java.util.ArrayList;
import java.util.List;

public class PlayViewModel extends ViewModel {

    /**
     * NOT_STARTED is set at construction and by restart, ACTIVE by begin and resume, PAUSED by
     * pause, and FINISHED is posted by a Player whose clock has expired.
     */
    public enum State {
        NOT_STARTED, ACTIVE, PAUSED, FINISHED
    }

    /**
     * Inner (non-static) so that adjust and tick can post FINISHED to the enclosing mState. Each
     * instance owns its LiveData, so replacing a Player, as swap does, leaves earlier observers
     * attached to the old objects.
     */
    public class Player {
        private final IClockBehavior            mClock;
        private final MutableLiveData<String>   mTime;
        private final MutableLiveData<Integer>  mMoves;
        private final MutableLiveData<Boolean>  mIsActive;
        private final MutableLiveData<SingleEvent<Void>> mAlert;
        private final MutableLiveData<List<Boolean>> mPhases;

        // @formatter:off
                Player              (@NonNull IClockBehavior clock) {
            mClock      = clock;
            mTime       = new MutableLiveData<>();
            mMoves      = new MutableLiveData<>();
            mIsActive   = new MutableLiveData<>();
            mPhases     = new MutableLiveData<>();
            mAlert      = new MutableLiveData<>();

            // Posted values reach observers only later, on the main thread; init sets the same
            // values again synchronously before the game starts.
            mTime  .postValue(mClock.time ());
            mMoves .postValue(clock.moves ());
            mIsActive.postValue(false);
            // Each completed byoyomi period rebuilds the list, so the marked periods follow the
            // clock.
            mClock.setOnByoyomiCompletedListener(period -> mPhases.postValue(createPeriodsList()));
            mPhases.postValue(createPeriodsList());
        }
        // @formatter:on
        @MainThread
        void                init                () { // Must be called on the main thread to set the value of the livedata.
            mTime   .setValue(mClock.time ());
            mMoves  .setValue(mClock.moves());
            mPhases .setValue(createPeriodsList());
        }

        void                removeObservers     (LifecycleOwner owner) {
            mTime    .removeObservers(owner);
            mMoves   .removeObservers(owner);
            mIsActive.removeObservers(owner);
            mPhases  .removeObservers(owner);
            mAlert   .removeObservers(owner);
        }

        public boolean      isActive            () {
            return Boolean.TRUE.equals(mIsActive.getValue());
        }
        /**
         * Republishes the time after a manual correction and ends the game if the correction
         * leaves the clock expired.
         */
        public void         adjust              (long milliseconds) {
            mClock.adjust(milliseconds);
            mTime.postValue(mClock.time());
            if (mClock.isExpired())
                mState.postValue(State.FINISHED);
        }
        @NonNull
        public LiveData<Boolean> active          () {
            return mIsActive;
        }
        void                activate            () {
            mIsActive.setValue(true);
        }
        void                deactivate          () {
            mIsActive.setValue(false);
        }
        @NonNull
        public LiveData<String> time            () {
            return mTime;
        }
        @NonNull
        public LiveData<Integer>moves           () {
            return mMoves;
        }
        @NonNull
        public LiveData<List<Boolean>> phases () {
            return mPhases;
        }
        @NonNull
        public LiveData<SingleEvent<Void>> alert     () {
            return mAlert;
        }
        public boolean      isJapanese          () {
            return mClock instanceof ClockBehaviorJapanese;
        }

        /**
         * Inactive players return at once, so of the two ticks per timer callback only the active
         * side's clock moves, by one Timer.PERIOD_IN_MILLISECOND step.
         */
        void                tick                () {
            if (!isActive())
                return;
            mClock.tick(Timer.PERIOD_IN_MILLISECOND);
            mTime.postValue(mClock.time());

            if (mClock.isExpired())
                mState.postValue(State.FINISHED);
            // Once the remaining milliseconds drop to ClocksDefault.ALERT_THRESHOLD or below, a
            // new alert event is posted on every tick until the turn passes.
            if (mClock.milliseconds() <= ClocksDefault.ALERT_THRESHOLD)
                mAlert.postValue(new SingleEvent<>(null));
        }

        /**
         * Returns this so the view model can chain deactivate; an inactive player's clock is left
         * untouched.
         */
        Player              turn                () {
            if (!isActive())
                return this;
            mClock.turn();
            mTime  .postValue(mClock.time());
            mMoves .postValue(mClock.moves());
            return this;
        }

        /**
         * Resets the clock and republishes every value, including an inactive flag, so the screen
         * shows the starting position again.
         */
        void                restart             () {
            mClock.restart();
            mTime  .postValue(mClock.time());
            mMoves .postValue(mClock.moves());
            mIsActive.postValue(false);
            mPhases.postValue(createPeriodsList());
        }

        public boolean      isExpired           () {
            return mClock.isExpired();
        }

        /**
         * One flag per period, true for periods already passed; with 5 total periods and current
         * period 2 the list is [true, true, false, false, false].
         */
        private ArrayList<Boolean> createPeriodsList    () {
            ArrayList<Boolean> phases = new ArrayList<>();
            for (int i=0; i < mClock.totalPeriods(); ++i)
                phases.add(i < mClock.currentPeriod());
            return phases;
        }
    }

    /**
     * Drives the tick callback registered in init and is stopped in onCleared.
     */
    private Timer                   mTimer      = new Timer();
    private PaletteRepository       mPaletteRepository;
    private Player                  mFirst;
    private Player                  mSecond;
    /**
     * Flipped by each swap call; when true, mFirst wraps the stored clock's second side and
     * mSecond its first.
     */
    private boolean                 mSwap;
    private IClock                  mClock;
    private boolean                 mIsAutoPaused;
    private MutableLiveData<State>  mState      = new MutableLiveData<>();
    private MutableLiveData<SingleEvent<Void>> mOnTurn = new MutableLiveData<>();
    private boolean                 mIsShowMoves;
    private boolean                 mIsTuneEnabled;
    private boolean                 mIsAlertEnabled;
    private boolean                 mIsVibrationEnabled;

    public              PlayViewModel           () {
        mState.postValue(State.NOT_STARTED);
    }

    public boolean      isInit                  () {
        return mClock != null;
    }

    /**
     * The players are built inside the mapping function, and Transformations.map runs it only
     * while the returned LiveData is observed. Callers must therefore observe the result and wait
     * for it to emit before calling first, second, begin or swap.
     */
    public LiveData<Void> init                  (@NonNull Application application, int clockId) {
        ClockRepository clocks          = new ClockRepository(application);
        ChessClockSettings clockSettings= new ChessClockSettings(application);
        mIsShowMoves                    = clockSettings.isShowMoves();
        mIsTuneEnabled                  = clockSettings.isTuneEnabled();
        mIsAlertEnabled                 = clockSettings.isAlertEnabled();
        mIsVibrationEnabled             = clockSettings.isVibrationEnabled();
        mPaletteRepository              = new PaletteRepository(application);

        // The callback checks the state itself, so pause only has to change mState and the timer
        // keeps running underneath.
        mTimer.schedule(() -> {
            if (mState.getValue() != State.ACTIVE)
                return;
            mFirst .tick();
            mSecond.tick();
        });
        return Transformations.map(clocks.find(clockId), clock -> {
            mClock = clock;
            // When no clock has this id, mClock becomes null, isInit reports false, and the
            // players keep their previous values.
            if (clock == null) return null;
            mFirst  = new Player(clock.first());
            mSecond = new Player(clock.second());
            return null;
        });
    }

    @Nullable
    public IClock       clock                   () {
        return mClock;
    }
    @NonNull
    public Theme        theme                   () {
        return mPaletteRepository.current();
    }

    public Player       first                   () {
        return mFirst;
    }
    public Player       second                  () {
        return mSecond;
    }
    public LiveData<State> state                () {
        return mState;
    }
    public LiveData<SingleEvent<Void>> onTurn   () {
        return mOnTurn;
    }
    public void         resume                  () {
        mState.setValue(State.ACTIVE);
    }

    public void         pause                   () {
        mState.setValue(State.PAUSED);
    }

    public void         restart                 () {
        mState.setValue(State.NOT_STARTED);
        mFirst .restart();
        mSecond.restart();
    }
    /**
     * Sets every value synchronously on both players, then activates the chosen one before
     * switching the state to ACTIVE, so the first tick already finds an active player.
     */
    public void         begin                   (@NonNull Player player) {
        mFirst.init();
        mSecond.init();

        if (player == mFirst)
            mFirst .activate();
        else
            mSecond.activate();
        mState.setValue(State.ACTIVE);
    }

    /**
     * The side that is not active gets the move. When neither side is active, the else branch
     * runs: the second player's turn returns early and the first player is activated.
     */
    public void         turn                    () {
        if (mFirst.isActive()) {
            mFirst.turn().deactivate();
            mSecond.activate();
        } else {
            mSecond.turn().deactivate();
            mFirst.activate();
        }
        // Posted after both active flags have been set, so an observer reacting to the turn sees
        // the new mover.
        mOnTurn.postValue(new SingleEvent<>(null));
    }

    @Override
    protected void      onCleared               () {
        super.onCleared();
        // Stops the timer so the tick callback no longer runs after the view model is discarded.
        mTimer.stop();
    }

    /**
     * Only stored here; callers set and read the flag.
     */
    public void         autopause               (boolean pause) {
        mIsAutoPaused = pause;
    }

    public boolean      autopause               () {
        return mIsAutoPaused;
    }
    public boolean      isMovesShown            () {
        return mIsShowMoves;
    }

    public boolean      isTuneEnabled           () {
        return mIsTuneEnabled;
    }

    public boolean      isAlertEnabled          () {
        return mIsAlertEnabled;
    }

    public boolean      isVibrationEnabled      () {
        return mIsVibrationEnabled;
    }

    /**
     * Fresh Player objects start with posted initial values and an inactive flag, so the owner
     * must observe first and second again after the call.
     */
    public void         swap                    (LifecycleOwner owner) {
        mFirst.removeObservers(owner);
        mSecond.removeObservers(owner);
        mSwap = !mSwap;
        mFirst  = new Player(mSwap ? mClock.second() : mClock.first ());
        mSecond = new Player(mSwap ? mClock.first () : mClock.second());
    }
}
