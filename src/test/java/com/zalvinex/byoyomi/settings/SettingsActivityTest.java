/*
 * Exercises the settings screen through Robolectric: the list menu opens it, its switches are
 * stored and change what the play screen shows, plays and reports to analytics, and each other row
 * opens its page, all by clicking the preferences as a user would.
 */
package com.zalvinex.byoyomi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.ByoyomiClock;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.palette.PaletteActivity;
import com.zalvinex.byoyomi.ui.MainActivity;
import com.zalvinex.byoyomi.ui.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SettingsActivityTest extends AppCase {

    private SettingsActivity settings() {
        return launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
    }

    /**
     * The idle lets pending fragment transactions commit before the container's current fragment
     * is read.
     */
    private static Fragment shown(SettingsActivity settings) {
        idle(10);
        return settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /**
     * Fails with a cast or null error unless the list fragment is showing and has a preference
     * with this key.
     */
    private static void click(SettingsActivity settings, String key) {
        ((PreferenceFragmentCompat) shown(settings)).findPreference(key).performClick();
        idle(10);
    }

    @Test
    public void theListMenuOpensSettings() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSwitchesAreStoredAndThePlayScreenFollowsThem() throws Exception {
        SettingsActivity settings = settings();
        for (String key : new String[]{ChessClockSettings.SHOW_MOVES, ChessClockSettings.USE_TUNE, ChessClockSettings.USE_ALERT}) {
            // One click each turns these three switches off; vibration is never clicked and must
            // still be on.
            click(settings, key);
        }
        ChessClockSettings stored = new ChessClockSettings(app);
        assertFalse(stored.isShowMoves());
        assertFalse(stored.isTuneEnabled());
        assertFalse(stored.isAlertEnabled());
        assertTrue(stored.isVibrationEnabled());
        assertTrue(analyticsEvents().contains("settings_moves Bundle[{on=false}]"));

        // A Canadian clock with 3000 ms of main time: player two's side reads 00:00:03 once
        // loaded, and player one's move counter stays hidden because show-moves is off.
        int id = store(clock(ByoyomiType.Type.CANADIAN, "Quick", 3000, 3000, 5000, 5));
        PlayActivity play = launch(PlayActivity.class, new Intent(app, PlayActivity.class).putExtra(PlayActivity.INTENT_CLOCK_ID, id));
        TextView time = play.findViewById(R.id.player_two_time);
        waitFor("the clock", () -> "00:00:03".contentEquals(time.getText()));
        assertEquals(View.GONE, play.findViewById(R.id.player_one_moves).getVisibility());
        // Tapping player one's side vibrates for 200 ms and starts player two's time, which the
        // wait then sees drop to 00:00:02.
        play.findViewById(R.id.player_one_container).performClick();
        idle(10);
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        waitFor("a tick", () -> "00:00:02".contentEquals(time.getText()));
        // Both players stay PREPARED and never reach STARTED, since tune and alert are off.
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(play, "mMediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(play, "mAlertMediaPlayer"));
    }

    @Test
    public void telemetryOffStopsTheEventsFromTheNextStart() {
        click(settings(), ChessClockSettings.USE_TELEMETRY);
        // Turning telemetry off logs its own event, and the next event is still logged, because
        // collection is set in the application's onCreate, which has not run again yet.
        assertTrue(analyticsEvents().contains("settings_telemetry Bundle[{on=false}]"));
        Events.get(app).gameStarted();
        assertTrue(analyticsEvents().toString().contains("game_started"));

        ((ByoyomiClock) app).onCreate();
        // After onCreate has run again above and read the stored switch, a further event adds no
        // log line.
        int before = analyticsEvents().size();
        Events.get(app).gameStarted();
        assertEquals(before, analyticsEvents().size());
    }

    @Test
    public void eachRowOpensItsPageAndBackReturnsToTheList() {
        SettingsActivity settings = settings();
        // The themes row starts PaletteActivity instead of swapping a fragment.
        click(settings, "themes");
        assertEquals(PaletteActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        String[] rows = {"agreement", "notices", "privacy"};
        int[] texts = {R.string.settings_agreement_text, R.string.settings_notices_text, R.string.settings_privacy_text};
        // Each text row shows its string in SettingsViewFragment, and Up pops back to
        // SettingsFragment before the next row.
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            TextView text = shown(settings).getView().findViewById(R.id.setting_view_text);
            assertEquals(app.getString(texts[i]), text.getText().toString());
            shadowOf(settings).clickMenuItem(android.R.id.home);
            assertTrue(shown(settings) instanceof SettingsFragment);
        }

        click(settings, "apps");
        RecyclerView apps = shown(settings).getView().findViewById(R.id.settings_apps_recycler_view);
        idle(10);
        // From here, app is the first row view of the apps list, hiding the Application field; the
        // idle before it lets the RecyclerView lay out its rows.
        View app = apps.getChildAt(0);
        assertEquals(settings.getString(R.string.app_chess_clock_title),
                ((TextView) app.findViewById(R.id.app_item_title)).getText().toString());
        app.performClick();
        // The row's click opens the chess clock app's store page with ACTION_VIEW.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalvinex.chessclock", store.getDataString());
    }
}
