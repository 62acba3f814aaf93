/*
 * Drives the navigation drawer of MainActivity's bottom app bar and checks which intent each of
 * its three items starts: rate opens a market link, share wraps a text in a chooser, and contact
 * starts a mailto intent. tap opens the drawer by clicking the bar's ImageButton children, finds
 * the drawer fragment by its tag and clicks a grid position; started then pops the next activity
 * start the shadow recorded. The second test lets only resolvable intents start, and checks how
 * each item behaves when no handler exists.
 */
package com.zalvinex.byoyomi.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BottomNavigationDrawerFragmentTest extends AppCase {
    /**
     * Grid positions of the drawer items; tap asserts that the grid holds exactly three.
     */
    private static final int RATE = 0, SHARE = 1, MAIL = 2;

    private MainActivity mMain;

    /** Opens the drawer with the bottom bar's navigation icon and taps one of its items. */
    private void tap(int item) {
        BottomAppBar bar = mMain.findViewById(R.id.toolbar);
        // The navigation icon is reached as an ImageButton child of the bar, not by id, so any
        // other ImageButton child of the bar would be clicked as well.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle(10);
        // If the click did not show the drawer under this tag, findFragmentByTag gives null and
        // getView throws a NullPointerException rather than failing an assertion.
        DialogFragment drawer = (DialogFragment) mMain.getSupportFragmentManager()
                .findFragmentByTag("BottomNavigationDrawerFragment");
        GridView grid = drawer.getView().findViewById(R.id.drawer_navigation_view);
        assertEquals(3, grid.getAdapter().getCount());
        // No child view is passed; the click is delivered by position and adapter id alone.
        grid.performItemClick(null, item, grid.getAdapter().getItemId(item));
        idle(10);
    }

    private Intent started() {
        // Each call consumes one recorded start, so it gives the intent of the tap just before it;
        // null means nothing started since the last call.
        return shadowOf(mMain).getNextStartedActivity();
    }

    @Test
    public void theDrawerRatesSharesAndWrites() {
        mMain = launch(MainActivity.class, new Intent(app, MainActivity.class));
        tap(RATE);
        assertEquals("market://details?id=com.zalvinex.byoyomi", started().getDataString());

        tap(SHARE);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_message, "com.zalvinex.byoyomi"), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(MAIL);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@clockapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Events are compared as text, the event name followed by its Bundle; each of the three
        // items logs with an empty bundle.
        assertTrue(analyticsEvents().containsAll(java.util.Arrays.asList("rate Bundle[{}]", "share Bundle[{}]", "contact Bundle[{}]")));
    }

    @Test
    public void whereNoAppTakesAnIntentRateFallsBackToTheWebAndNothingCrashes() {
        mMain = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // From here an activity starts only when the package manager resolves its intent, and only
        // the web link below is given a handler.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.zalvinex.byoyomi"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for exactly this web link, so the rate fallback resolves while the
        // other intents still find no handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        tap(RATE);
        assertEquals(web.getDataString(), started().getDataString());
        tap(MAIL);
        // With no handler for mail or share, neither starts an activity, and the test goes on
        // without a crash.
        assertNull(started());
        tap(SHARE);
        assertNull(started());
        // One error toast is shown and exactly one exception is logged under the Crashlytics tag.
        assertEquals(app.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
    }
}
