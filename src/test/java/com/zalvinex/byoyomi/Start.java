package com.zalvinex.byoyomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric as a launcher does (the application first, then the activity that
 * the manifest's launcher intent names) and prints the clock titles that the main screen lists.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = activity.findViewById(R.id.history_recycler_view);
        // The preset clocks are stored in the background at the first start: wait until the
        // list has rows and has stopped changing.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0, steady = 0, rows = 0; i < 500 && steady < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            steady = adapter.getItemCount() > 0 && adapter.getItemCount() == rows ? steady + 1 : 0;
            rows = adapter.getItemCount();
        }
        // Each row is bound as the list binds it, whether or not it fits on the screen.
        System.out.println(app.getString(R.string.app_name) + " lists:");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView title = row.itemView.findViewById(R.id.timer_item_title);
            System.out.println("  " + title.getText());
        }
    }
}
