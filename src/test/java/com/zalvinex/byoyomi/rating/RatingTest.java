/*
 * Checks the two conditions of the rating prompt on the clock list, four completed games and a
 * three-day wait in Robolectric time, then that its positive button opens the store page and that
 * the prompt is not shown at the next start.
 */
package com.zalvinex.byoyomi.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Rating reads System.currentTimeMillis(): instrumented, it follows Robolectric's clock. */
@Config(instrumentedPackages = "com.zalvinex.byoyomi.rating")
public class RatingTest extends AppCase {

    /** Starts the clock list and waits out the prompt's delay; gives how many dialogs were shown. */
    private int startList() {
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        // ShadowDialog's list holds every dialog shown so far in the test, so this count is
        // cumulative, not per start.
        idle(2500);
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void thePromptWaitsForAFourthGame() {
        Rating rating = new Rating(launch(MainActivity.class, new Intent(app, MainActivity.class)));
        // Here the three days pass first, so only the game count holds the prompt back: three
        // games give no dialog, the fourth gives one.
        idle(Duration.ofDays(3).toMillis());
        rating.edited();
        for (int i = 0; i < 3; i++) {
            rating.completed();
        }
        assertEquals(0, startList());
        rating.completed();
        assertEquals(1, startList());
    }

    @Test
    public void afterThreeDaysRateOpensTheStoreAndThePromptNeverShowsAgain() {
        Rating rating = new Rating(launch(MainActivity.class, new Intent(app, MainActivity.class)));
        for (int i = 0; i < 4; i++) {
            rating.completed();
        }
        rating.edited();
        assertEquals(0, startList());
        // The four games and the edit came before the wait, so this time only the days held the
        // prompt back.
        idle(Duration.ofDays(3).toMillis());

        MainActivity later = launch(MainActivity.class, new Intent(app, MainActivity.class));
        idle(2600);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("market://details?id=com.zalvinex.byoyomi", shadowOf(later).getNextStartedActivity().getDataString());
        assertTrue(analyticsEvents().contains("rate_shown Bundle[{}]"));

        // Still 1: the count includes the dialog just answered, so this start showed none.
        assertEquals(1, startList());
    }
}
