package com.zalvinex.byoyomi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LiveData;

import com.zalvinex.byoyomi.db.AppDatabase;
import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.Period;
import com.zalvinex.byoyomi.ui.PlayActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared ground of the app's tests: the application started as on a phone, a fresh database for
 * each test, and waits for the work that the app hands to other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Application app;
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private final List<Throwable> mCrashes = new ArrayList<>();

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // An error that reaches RxJava's uncaught handler crashes the app on a phone; here it is kept.
        RxJavaPlugins.setErrorHandler(mCrashes::add);
        // Robolectric's MediaPlayer knows no media until it is told about it.
        for (int sound : new int[]{R.raw.tick, R.raw.alert_tick}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /** A test is a process here: its activities end, and the database, one per process, closes. */
    @After
    public void endProcess() throws Exception {
        for (ActivityController<?> controller : mControllers) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppDatabase database = (AppDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        instance.set(null, null);
        RxJavaPlugins.reset();
        if (!mCrashes.isEmpty()) {
            throw new AssertionError("the app crashed", mCrashes.get(0));
        }
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        mControllers.add(0, controller);
        return controller.get();
    }

    /** Stores a clock as the app does, and gives its new id. */
    protected int store(ClockMetadata metadata) {
        LiveData<Long> id = new ClockRepository(app).insert(metadata);
        waitFor("the clock to be stored", () -> id.getValue() != null);
        return id.getValue().intValue();
    }

    protected static ClockMetadata clock(ByoyomiType.Type type, String title, long first, long second,
                                         long period, int periodsOrMoves) {
        Byoyomi byoyomi = new Byoyomi().useSameTime(first == second).first(first).second(second)
                .periods(periodsOrMoves)
                .period(new Period().moves(periodsOrMoves).first(period).second(period));
        return new ClockMetadata().setType(new ByoyomiType(type)).setTitle(title).setByoyomi(byoyomi);
    }

    /** The state of one of the play screen's sounds, mMediaPlayer (tick) or mAlertMediaPlayer. */
    protected static ShadowMediaPlayer.State sound(PlayActivity activity, String field) throws Exception {
        Field player = PlayActivity.class.getDeclaredField(field);
        player.setAccessible(true);
        return shadowOf((MediaPlayer) player.get(activity)).getState();
    }

    /** Runs the main looper, with real time passing for the background threads, until done. */
    protected static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            idle(20);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The titles of the rows that the clock list shows, each bound as the list binds it. */
    protected static List<String> titles(Activity main) {
        RecyclerView list = main.findViewById(R.id.history_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.timer_item_title)).getText().toString());
        }
        return titles;
    }

    /** The analytics events that reached the analytics stand-in, each as its name and parameters. */
    protected static List<String> analyticsEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.type == Log.INFO) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
