package com.zalvinex.byoyomi.model.timer;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Universal timer block for ScheduledExecutorService
 */
public final class Timer {

    /**
     * Working tick period in milliseconds
     */
    public static long PERIOD_IN_MILLISECOND = 1000L;

    private final ScheduledExecutorService mTimer = Executors.newScheduledThreadPool(1);

    /**
     * Set timer with given task
     * <p>
     * With {@link Timer#PERIOD_IN_MILLISECOND}
     */
    public Future<?> schedule(@NonNull Runnable task) {
        // Runs the task at once, then every PERIOD_IN_MILLISECOND. The period is read on each
        // call, so changing it affects only later schedules. If the task throws, its later runs
        // are suppressed.
        return mTimer.scheduleAtFixedRate(task, 0, PERIOD_IN_MILLISECOND, TimeUnit.MILLISECONDS);
    }

    /**
     * Close current timer
     */
    public void stop() {
        // Cancels periodic tasks by default; any schedule call after this is rejected.
        mTimer.shutdown();
    }
}
