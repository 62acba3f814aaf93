/*
 * Drives the palette screen through Robolectric: a preset click repaints the preview, each colour
 * role opens a picker dialog whose OK applies the choice and whose Cancel discards it, Done stores
 * the theme that PlayActivity later paints with, and Up leaves without storing.
 */
package com.zalvinex.byoyomi.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.ui.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaletteActivityTest extends AppCase {

    /**
     * The short idle lets work that the screen posts to the main looper run before the test reads
     * any views.
     */
    private PaletteActivity palette() {
        PaletteActivity palette = launch(PaletteActivity.class, new Intent(app, PaletteActivity.class));
        idle(10);
        return palette;
    }

    /**
     * Works only on plain colour backgrounds; any other drawable fails the cast.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int color(int resource) {
        return ContextCompat.getColor(app, resource);
    }

    /**
     * Depth-first search of the view tree for the first ColorPickerView; gives null when there is
     * none.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView picker = picker(((ViewGroup) view).getChildAt(i));
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }

    @Test
    public void presetsAndPickedColoursRepaintThePreviewAndDoneStoresTheTheme() {
        PaletteActivity palette = palette();
        palette.findViewById(R.id.preview_theme_wood).performClick();
        idle(10);
        assertEquals(color(R.color.woodColorBackground), color(palette.findViewById(R.id.preview_screen_background)));
        assertEquals(color(R.color.woodColorWaiting), color(palette.findViewById(R.id.preview_waiting_color)));

        // The picker starts at the role's colour; OK passes the chosen one on, Cancel keeps the old.
        palette.findViewById(R.id.preview_change_active).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = picker(dialog.getWindow().getDecorView());
        assertEquals(color(R.color.woodColorActive), picker.getSelectedColor());
        int[] rgb = {10, 20, 30};
        // Assigns 10, 20 and 30 to the picker's SeekBar children in order; after OK, the active
        // preview must read Color.rgb(10, 20, 30).
        for (int i = 0, bar = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof SeekBar) {
                ((SeekBar) picker.getChildAt(i)).setProgress(rgb[bar++]);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Color.rgb(10, 20, 30), color(palette.findViewById(R.id.preview_active_color)));

        palette.findViewById(R.id.preview_change_text).performClick();
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) picker(cancelled.getWindow().getDecorView()).getChildAt(1)).setProgress(0);
        // The change made to child 1 of the picker just above must be dropped by Cancel, leaving
        // the text preview Color.WHITE.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(Color.WHITE, ((TextView) palette.findViewById(R.id.preview_text_one)).getCurrentTextColor());

        // Done finishes the screen and stores the edited wood theme: the picked active colour
        // together with wood's untouched background.
        shadowOf(palette).clickMenuItem(R.id.action_done);
        assertTrue(palette.isFinishing());
        Theme stored = new PaletteRepository(app).current();
        assertEquals(Color.rgb(10, 20, 30), stored.active());
        assertEquals(color(R.color.woodColorBackground), stored.background());

        // A one-period Japanese clock with a minute of main time on each side opens the play
        // screen, which must paint its container and player one's side from the stored theme.
        int id = store(clock(ByoyomiType.Type.JAPANESE, "Wood", 60_000, 60_000, 30_000, 1));
        PlayActivity play = launch(PlayActivity.class, new Intent(app, PlayActivity.class).putExtra(PlayActivity.INTENT_CLOCK_ID, id));
        // The play screen's background is not yet set right after launch, so the test polls until
        // it is.
        waitFor("the play screen", () -> play.findViewById(R.id.play_container).getBackground() != null);
        assertEquals(color(R.color.woodColorBackground), color(play.findViewById(R.id.play_container)));
        assertEquals(color(R.color.woodColorWaiting), color(play.findViewById(R.id.player_one_container)));
    }

    @Test
    public void upLeavesWithoutStoring() {
        PaletteActivity palette = palette();
        palette.findViewById(R.id.preview_theme_emerald).performClick();
        idle(10);
        assertEquals(color(R.color.emeraldColorBackground), color(palette.findViewById(R.id.preview_screen_background)));
        shadowOf(palette).clickMenuItem(android.R.id.home);
        assertTrue(palette.isFinishing());
        // The stored background is still R.color.colorWaitingPlayer, so the emerald preset shown
        // in the preview was not saved.
        assertEquals(color(R.color.colorWaitingPlayer), new PaletteRepository(app).current().background());
    }
}
