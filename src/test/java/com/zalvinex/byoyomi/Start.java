package com.zalvinex.byoyomi;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.List;

/**
 * Starts the app in Robolectric as a launcher does (the application first, then the activity that
 * the manifest's launcher intent names) and prints the clock titles that the main screen lists.
 * Run it with: mvn -q test -Dtest=Start
 */
public class Start extends AppCase {
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        // The preset clocks are stored in the background at the first start: wait until the
        // list has rows and has stopped changing.
        int[] steady = {0, 0};
        waitFor("the clock list", () -> {
            int rows = titles(main).size();
            steady[0] = rows > 0 && rows == steady[1] ? steady[0] + 1 : 0;
            steady[1] = rows;
            return steady[0] == 25;
        });
        List<String> titles = titles(main);
        System.out.println(app.getString(R.string.app_name) + " lists:");
        for (String title : titles) {
            System.out.println("  " + title);
        }
    }
}
