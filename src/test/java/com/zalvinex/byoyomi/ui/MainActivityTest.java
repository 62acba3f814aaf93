/*
 * Exercises MainActivity's clock list: the preset clocks listed at the first start, selecting a
 * row by long press or by its image, playing, deleting with undo or by swipe, opening the editor,
 * and the shortcut kept for a played clock. main starts the activity through the package's
 * launcher intent and waits until four rows show; row waits for a row by its title and returns its
 * view; selected reads selection mode from the delete item in the bottom bar's menu. Each test
 * builds its own activity and reads started activities from the intents the Robolectric shadow
 * recorded.
 */
package com.zalvinex.byoyomi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.ByoyomiClock;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.settings.ChessClockSettings;
import com.zalvinex.byoyomi.ui.clock.CreateClockActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivityTest extends AppCase {

    private MainActivity main() {
        // Also checks that the package's launcher intent resolves to MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, launcher);
        // Four is the number of preset clocks; the rows may appear after launch, so no test looks
        // at the list before this.
        waitFor("the preset clocks", () -> titles(main).size() == 4);
        return main;
    }

    private static View row(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.history_recycler_view);
        // A one-element array lets the lambda hand the found row back out, since a lambda cannot
        // assign a local variable.
        View[] row = new View[1];
        waitFor(title + " to be shown", () -> {
            // Only children currently attached to the RecyclerView are searched, so a row scrolled
            // out of view would not be found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.timer_item_title);
                if (title.contentEquals(text.getText())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static boolean selected(MainActivity main) {
        // The delete item is in the menu only while a clock is selected, so its presence stands
        // for selection mode.
        return ((BottomAppBar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.app_bar_delete) != null;
    }

    @Test
    public void theFirstStartListsThePresetClocksAndASecondAddsNone() throws Exception {
        MainActivity main = main();
        assertEquals(new HashSet<>(Arrays.asList(
                app.getString(R.string.standard_japanese_clock_title),
                app.getString(R.string.standard_japanese_clock_title_no_base),
                app.getString(R.string.standard_canadian_clock_title),
                app.getString(R.string.standard_canadian_clock_title_IGS))), new HashSet<>(titles(main)));
        View canadian = row(main, app.getString(R.string.standard_canadian_clock_title));
        assertEquals(app.getString(R.string.canadian_subtitle),
                ((TextView) canadian.findViewById(R.id.timer_item_subtitle)).getText().toString());
        assertEquals("Main time 01:00:00h, then 20 moves in 10:00m",
                ((TextView) canadian.findViewById(R.id.timer_item_summary)).getText().toString());

        ((ByoyomiClock) app).onCreate();
        // Running the application's onCreate again acts as a second start; the loop idles and
        // sleeps to give any work it starts time to add rows.
        for (int i = 0; i < 20; i++) {
            idle(20);
            Thread.sleep(10);
        }
        // Still only the four presets, so a second start adds no duplicates.
        assertEquals(4, titles(main).size());
    }

    @Test
    public void aLongPressOrTheImageSelectsAClockAndTheButtonPlaysIt() {
        MainActivity main = main();
        String title = app.getString(R.string.standard_japanese_clock_title);
        // A long press selects the row; a second long press on the selected row clears the
        // selection.
        row(main, title).performLongClick();
        idle(10);
        assertTrue(selected(main));
        row(main, title).performLongClick();
        idle(10);
        assertFalse(selected(main));

        // Tapping the row's image selects it as well.
        row(main, title).findViewById(R.id.timer_item_image).performClick();
        idle(10);
        assertTrue(selected(main));
        // With a clock selected, the floating button plays it and then leaves selection mode.
        main.findViewById(R.id.create_fab).performClick();
        idle(10);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The id passed to the game equals the last clock id in settings, so playing records the
        // clock as the last one.
        assertEquals(new ChessClockSettings(app).getLastClockId(), play.getIntExtra(PlayActivity.INTENT_CLOCK_ID, -1));
        assertFalse(selected(main));
    }

    @Test
    public void theLastPlayedClockOpensAtTheNextStartUntilTheGameIsLeft() {
        MainActivity main = main();
        // A plain tap on a row plays it straight away.
        row(main, app.getString(R.string.standard_canadian_clock_title)).performClick();
        idle(10);
        Intent play = shadowOf(main).getNextStartedActivity();
        int id = play.getIntExtra(PlayActivity.INTENT_CLOCK_ID, -1);
        assertNotEquals(-1, id);

        // A fresh launch after playing starts PlayActivity again with the same clock id.
        MainActivity again = main();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(id, next.getIntExtra(PlayActivity.INTENT_CLOCK_ID, -1));
        // A recreation, as on rotation, is no new start.
        again.recreate();
        idle(10);
        assertNull(shadowOf(again).getNextStartedActivity());
        // Backing out of the game clears the remembered clock, so the launch after it starts
        // nothing.
        launch(PlayActivity.class, next).onBackPressed();
        assertNull(shadowOf(main()).getNextStartedActivity());
    }

    @Test
    public void deleteTakesTheRowAwayAndUndoBringsItBack() {
        MainActivity main = main();
        String title = app.getString(R.string.standard_japanese_clock_title_no_base);
        row(main, title).performLongClick();
        idle(10);
        // Deleting goes through the bottom bar's delete item while a row is selected.
        shadowOf(main).clickMenuItem(R.id.app_bar_delete);
        waitFor("the row to go", () -> titles(main).size() == 3);
        assertFalse(titles(main).contains(title));

        // The undo control is the action of the Material snackbar shown by the delete, found by
        // the library's own view id.
        View undo = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(undo);
        undo.performClick();
        waitFor("the row to come back", () -> titles(main).contains(title));
    }

    @Test
    public void aSwipeDeletesItsRowButNotOneThatAListUpdateRemoved() throws Exception {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.history_recycler_view);
        // ItemTouchHelper keeps its callback in the private field mCallback, so it is read by
        // reflection; the helper is taken as the list's first item decoration.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        String title = app.getString(R.string.standard_canadian_clock_title);
        // Calls onSwiped directly, as a finished swipe toward the start edge would.
        swipe.onSwiped(list.getChildViewHolder(row(main, title)), ItemTouchHelper.START);
        waitFor("the row to go", () -> titles(main).size() == 3);
        assertFalse(titles(main).contains(title));

        // The holder is kept, then setItems with an empty list removes its item before the swipe
        // arrives; the swipe on that stale holder must not throw.
        RecyclerView.ViewHolder removed = list.getChildViewHolder(list.getChildAt(0));
        ((TimersFragment.TimersAdapter) list.getAdapter()).setItems(new ArrayList<>());
        swipe.onSwiped(removed, ItemTouchHelper.START);
    }

    @Test
    public void theButtonWithNothingSelectedOpensTheEditor() {
        MainActivity main = main();
        // With nothing selected the floating button opens the editor without a clock id, read here
        // as the default of -1.
        main.findViewById(R.id.create_fab).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateClockActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(-1, create.getIntExtra(CreateClockActivity.INTENT_CLOCK_ID, -1));
    }

    @Test
    public void playingPinsAShortcutThatEditingUpdatesAndDeletingRemoves() {
        MainActivity main = main();
        String title = app.getString(R.string.standard_japanese_clock_title);
        row(main, title).performClick();
        idle(10);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Playing adds a dynamic shortcut labelled with the clock title, whose id is the clock id
        // as text and whose intent carries that id.
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        assertEquals(title, shortcut.getShortLabel().toString());
        int id = Integer.parseInt(shortcut.getId());
        assertEquals(id, shortcut.getIntent().getIntExtra(PlayActivity.INTENT_CLOCK_ID, -1));

        // The shortcut opens the game, and leaving it returns to the clock list.
        PlayActivity play = launch(PlayActivity.class, shortcut.getIntent());
        // The game counts as loaded once player one's half has a background.
        waitFor("the game", () -> play.findViewById(R.id.player_one_container).getBackground() != null);
        play.findViewById(R.id.play_exit).performClick();
        // No dialog is answered here: the game was never started, and exit starts MainActivity at
        // once.
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        CreateClockActivity edit = launch(CreateClockActivity.class,
                new Intent(app, CreateClockActivity.class).putExtra(CreateClockActivity.INTENT_CLOCK_ID, id));
        // The editor has loaded once the title field shows the stored title of the clock.
        waitFor("the editor", () -> "Japanese byoyomi".contentEquals(((TextView) edit.findViewById(R.id.create_clock_title)).getText()));
        ((TextView) edit.findViewById(R.id.create_clock_title)).setText("Renamed");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        waitFor("the save", edit::isFinishing);
        // Saving the edit relabels the existing shortcut instead of adding a second one.
        assertEquals("Renamed", shortcuts.getDynamicShortcuts().get(0).getShortLabel().toString());

        row(main, "Renamed").performLongClick();
        idle(10);
        shadowOf(main).clickMenuItem(R.id.app_bar_delete);
        // Deleting the clock removes its dynamic shortcut.
        waitFor("the delete", () -> shortcuts.getDynamicShortcuts().isEmpty());
    }
}
