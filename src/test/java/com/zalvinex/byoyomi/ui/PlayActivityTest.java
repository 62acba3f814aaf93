/*
 * Tests PlayActivity with clocks stored per test: a full game to its end and the reset after it,
 * the period count past five periods, swapping clocks before the start, the dialogs around restart
 * and exit, the time adjust picker, and an unknown clock id. play launches the activity for a
 * clock id and waits until either a toast appears or player one's time is shown, so it returns for
 * a clock that fails to load as well. state reads the game state from the PlayViewModel the
 * activity uses, and background reads the colour of a player's half.
 */
package com.zalvinex.byoyomi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.settings.ChessClockSettings;
import com.zalvinex.byoyomi.viewmodel.PlayViewModel;
import com.zalvinex.byoyomi.viewmodel.PlayViewModel.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


public class PlayActivityTest extends AppCase {

    private PlayActivity play(int clockId) {
        Intent intent = new Intent(app, PlayActivity.class).putExtra(PlayActivity.INTENT_CLOCK_ID, clockId);
        PlayActivity activity = launch(PlayActivity.class, intent);
        waitFor("the clock to load", () -> ShadowToast.getLatestToast() != null
                || !"".equals(text(activity, R.id.player_one_time)));
        return activity;
    }

    private static String text(PlayActivity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        // Null text reads as the empty string, so an unloaded time can be compared with "".
        return text == null ? "" : text.toString();
    }

    private static State state(PlayActivity activity) {
        // ViewModelProviders.of(activity) gives the same PlayViewModel the activity holds, so this
        // reads its current state.
        return ViewModelProviders.of(activity).get(PlayViewModel.class).state().getValue();
    }

    private static int background(PlayActivity activity, int id) {
        // Assumes the half's background is a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void aGameRunsToTheEndOfTheLastPeriodAndTheClockResets() throws Exception {
        // One second of main time for each player and a single period of one second.
        int id = store(clock(ByoyomiType.Type.JAPANESE, "Quick", 1000, 1000, 1000, 1));
        PlayActivity activity = play(id);
        assertEquals("00:00:01", text(activity, R.id.player_one_time));
        assertEquals("00:00:01", text(activity, R.id.player_two_time));

        // Player one's tap starts the game and passes the turn: player two's time runs.
        activity.findViewById(R.id.player_one_container).performClick();
        idle(10);
        assertEquals(State.ACTIVE, state(activity));
        // The tapping player's move count goes to one.
        assertEquals(activity.getString(R.string.play_moves, 1), text(activity, R.id.player_one_moves));
        // The tap moves the sound's media player beyond the PREPARED state.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, sound(activity, "mMediaPlayer"));

        // Player two runs out, as player one's tap handed the turn to them.
        waitFor("the game to end", () -> state(activity) == State.FINISHED);
        assertEquals(1, analyticsEvents().stream().filter(event -> event.startsWith("game_ended")).count());
        // Under ten seconds the alert sounded; the loser's half turns red, the winner's green.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, sound(activity, "mAlertMediaPlayer"));
        // Gives the end colours time to be applied before the backgrounds are read.
        idle(600);
        assertEquals(ContextCompat.getColor(app, R.color.colorLosePlayer), background(activity, R.id.player_two_container));
        assertEquals(ContextCompat.getColor(app, R.color.colorWinPlayer), background(activity, R.id.player_one_container));
        // Player one's clock never ran, so their one second is still whole.
        assertEquals("00:00:01", text(activity, R.id.player_one_time));

        // After a further wait the game resets by itself to NOT_STARTED with player two's full
        // time back.
        idle(2500);
        assertEquals(State.NOT_STARTED, state(activity));
        assertEquals("00:00:01", text(activity, R.id.player_two_time));
    }

    @Test
    public void pastFivePeriodsTheMarksGiveWayToACount() {
        // No main time and seven periods of one minute; seven is above five, so the count text
        // takes the place of the marks.
        int id = store(clock(ByoyomiType.Type.JAPANESE, "No main time", 0, 0, 60_000, 7));
        PlayActivity activity = play(id);
        activity.findViewById(R.id.player_one_container).performClick();
        String used = app.getString(R.string.play_byoyomi_progress, 1, 7);
        // With no main time player two goes straight into byoyomi, so their first period counts as
        // used, 1 of 7, while player one has used none.
        waitFor("the first period", () -> used.equals(text(activity, R.id.stages_value, R.id.player_two_phases)));
        assertEquals(app.getString(R.string.play_byoyomi_progress, 0, 7), text(activity, R.id.stages_value, R.id.player_one_phases));
        // The marks list is hidden while the count is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.player_two_phases).findViewById(R.id.stage_recycler_view).getVisibility());
        assertEquals("00:01:00", text(activity, R.id.player_two_time));
    }

    private static String text(PlayActivity activity, int id, int phases) {
        // Both phase panels reuse the same child ids, so the panel is found first and then the
        // view inside it.
        return ((TextView) activity.findViewById(phases).findViewById(id)).getText().toString();
    }

    @Test
    public void beforeTheStartTheMiddleButtonSwapsTheClocks() {
        // One hour for player one and two hours for player two.
        int id = store(clock(ByoyomiType.Type.CANADIAN, "Handicap", 3_600_000, 7_200_000, 60_000, 10));
        PlayActivity activity = play(id);
        assertEquals("01:00:00", text(activity, R.id.player_one_time));

        activity.findViewById(R.id.play_pause).performClick();
        idle(10);
        // The two times trade places and the game stays NOT_STARTED.
        assertEquals("02:00:00", text(activity, R.id.player_one_time));
        assertEquals("01:00:00", text(activity, R.id.player_two_time));
        assertEquals(State.NOT_STARTED, state(activity));
    }

    @Test
    public void pauseResumeRestartAndExitAskFirst() {
        int id = store(clock(ByoyomiType.Type.JAPANESE, "Long", 3_600_000, 3_600_000, 30_000, 3));
        PlayActivity activity = play(id);
        activity.findViewById(R.id.player_two_container).performClick();
        idle(10);
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(State.PAUSED, state(activity));
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(State.ACTIVE, state(activity));

        // Cancel resumes a game that was running; OK restarts it.
        activity.findViewById(R.id.play_replay).performClick();
        // Opening the restart dialog pauses the game while it asks.
        assertEquals(State.PAUSED, state(activity));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(State.ACTIVE, state(activity));
        activity.findViewById(R.id.play_replay).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(State.NOT_STARTED, state(activity));

        // A last clock id is stored so the exit can be seen to clear it.
        new ChessClockSettings(app).setLastClockId(id);
        // Starts the game again after the restart, so the exit dialog has a running game to pause
        // and then resume on cancel.
        activity.findViewById(R.id.player_two_container).performClick();
        activity.findViewById(R.id.play_exit).performClick();
        assertEquals(State.PAUSED, state(activity));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(State.ACTIVE, state(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.play_exit).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Leaving forgets the last clock, so the next start shows the clock list.
        assertEquals(-1, new ChessClockSettings(app).getLastClockId());
        assertTrue(analyticsEvents().toString().contains("game_exited"));
    }

    private static void answer(int button) {
        // Answers the dialog shown most recently, so each call must follow the click that opened
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle(10);
    }

    @Test
    public void adjustAddsOrTakesTimeFromOnePlayer() {
        int id = store(clock(ByoyomiType.Type.JAPANESE, "Long", 3_600_000, 3_600_000, 30_000, 3));
        PlayActivity activity = play(id);

        activity.findViewById(R.id.player_two_adjust).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.picker_sign);
        assertNotNull(picker);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_ok).performClick();
        idle(10);
        // Confirming without changes adds fifteen seconds, so the picker starts on the plus sign
        // and 15 s: 01:00:00 becomes 01:00:15.
        assertEquals("01:00:15", text(activity, R.id.player_two_time));

        activity.findViewById(R.id.player_two_adjust).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_sign)).setValue(0);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_minutes)).setValue(2);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.picker_ok)).performClick();
        idle(10);
        assertEquals("00:58:00", text(activity, R.id.player_two_time));
        // Only player two's clock changes.
        assertEquals("01:00:00", text(activity, R.id.player_one_time));
    }

    @Test
    public void anUnknownClockShowsTheErrorAndLeaves() {
        // The id is also stored as the last clock so the test can see the failed load clear it.
        new ChessClockSettings(app).setLastClockId(9999);
        PlayActivity activity = play(9999);
        assertEquals(app.getString(R.string.play_fetch_data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, new ChessClockSettings(app).getLastClockId());
        // No time is shown for a clock that could not load.
        assertEquals("", text(activity, R.id.player_one_time));
    }
}
