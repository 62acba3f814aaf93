/*
 * Tests CreateClockActivity creating a Canadian clock from scratch and editing a stored Japanese
 * one. editor launches it for a clock id, -1 for a new clock, and waits until the type spinner has
 * an adapter. Each value is entered by tapping a field, setting NumberPicker values in the latest
 * dialog with pick and confirming with ok; find reads the saved clock back from ClockRepository
 * once its LiveData holds a value.
 */
package com.zalvinex.byoyomi.ui.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LiveData;

import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreateClockActivityTest extends AppCase {

    private CreateClockActivity editor(int clockId) {
        Intent intent = new Intent(app, CreateClockActivity.class).putExtra(CreateClockActivity.INTENT_CLOCK_ID, clockId);
        CreateClockActivity activity = launch(CreateClockActivity.class, intent);
        waitFor("the editor", () -> ((AppCompatSpinner) activity.findViewById(R.id.create_clock_spinner)).getAdapter() != null);
        return activity;
    }

    private IClock find(int id) {
        LiveData<IClock> clock = new ClockRepository(app).find(id);
        // The LiveData may get its value after find returns, so the value is read only after the
        // wait.
        waitFor("the clock", () -> clock.getValue() != null);
        return clock.getValue();
    }

    private static String text(CreateClockActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Acts on the most recently shown dialog, so it must follow the tap that opened the picker.
     */
    private static void pick(int picker, int value) {
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(picker)).setValue(value);
    }

    private static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.picker_ok).performClick();
        idle(10);
        // Checks that OK closes the picker, so the next pick cannot reach a stale dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNewCanadianClockIsSavedWithItsGeneratedTitle() {
        // MainActivity is launched first so the test can later see the new clock in its list.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        CreateClockActivity activity = editor(-1);
        AppCompatSpinner spinner = activity.findViewById(R.id.create_clock_spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Japanese", spinner.getAdapter().getItem(0).toString());
        assertEquals("Canadian", spinner.getAdapter().getItem(1).toString());
        // A new clock starts as Japanese, with the periods field shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_clock_periods_container).getVisibility());

        // Position 1 is Canadian: the periods field hides and the moves field shows.
        spinner.setSelection(1);
        idle(10);
        assertEquals(View.GONE, activity.findViewById(R.id.create_clock_periods_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_clock_moves_container).getVisibility());

        activity.findViewById(R.id.create_clock_type_help).performClick();
        TextView help = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.canadian_description), help.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The time fields open their pickers on the first tap.
        activity.findViewById(R.id.create_clock_first_time).performClick();
        // Zero hours and five minutes of main time.
        pick(R.id.picker_hours, 0);
        pick(R.id.picker_minutes, 5);
        ok();
        assertEquals("00:05:00", text(activity, R.id.create_clock_first_time));
        activity.findViewById(R.id.create_clock_first_byoyomi).performClick();
        // One minute for each block of moves.
        pick(R.id.picker_minutes, 1);
        pick(R.id.picker_seconds, 0);
        ok();
        activity.findViewById(R.id.create_clock_moves).performClick();
        pick(R.id.picker_moves, 15);
        ok();
        assertEquals("15", text(activity, R.id.create_clock_moves));

        SwitchCompat same = activity.findViewById(R.id.create_clock_switch);
        // Turning the same-time switch off shows player two's fields, filled with player one's
        // five minutes; turning it back on hides them again.
        same.setChecked(false);
        idle(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_clock_second_time_container).getVisibility());
        assertEquals("00:05:00", text(activity, R.id.create_clock_second_time));
        same.setChecked(true);
        idle(10);
        assertEquals(View.GONE, activity.findViewById(R.id.create_clock_second_byoyomi_container).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor("the save", activity::isFinishing);
        // Four presets, then the new clock.
        IClock clock = find(5);
        // The generated title joins the five-minute main time with 15 moves in one minute.
        assertEquals("Canadian 05:00m + 15 moves in 01:00m", clock.title());
        assertEquals(ByoyomiType.Type.CANADIAN, clock.type().type());
        assertEquals(15, clock.metadata().getByoyomi().period().moves());
        // second() is 300 000 ms, the five-minute main time, kept for player two because the
        // same-time switch was left on.
        assertEquals(300_000, clock.metadata().getByoyomi().second());
        // The creation event carries the clock type as a parameter.
        assertTrue(analyticsEvents().contains("clock_created Bundle[{param_clock_type=CANADIAN}]"));
        waitFor("the list to show it", () -> titles(main).contains(clock.title()));
    }

    @Test
    public void editingKeepsTheTypeAndStoresTheChanges() {
        int id = store(clock(ByoyomiType.Type.JAPANESE, "Old", 600_000, 600_000, 30_000, 3));
        CreateClockActivity activity = editor(id);
        // The type spinner is disabled when an existing clock is edited.
        assertFalse(activity.findViewById(R.id.create_clock_spinner).isEnabled());
        assertEquals("Old", text(activity, R.id.create_clock_title));
        assertEquals("3", text(activity, R.id.create_clock_periods));

        ((EditText) activity.findViewById(R.id.create_clock_title)).setText("New");
        // The periods field uses the same picker_moves picker as the Canadian moves field.
        activity.findViewById(R.id.create_clock_periods).performClick();
        pick(R.id.picker_moves, 5);
        ok();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor("the save", activity::isFinishing);

        IClock clock = find(id);
        assertEquals("New", clock.title());
        assertEquals(5, clock.metadata().getByoyomi().periods());
        // The summary is rebuilt with the new count: 10:00m main time, then 5 periods of 30s.
        assertEquals("Main time 10:00m, then 5 periods of 30s", clock.summary());
    }
}
