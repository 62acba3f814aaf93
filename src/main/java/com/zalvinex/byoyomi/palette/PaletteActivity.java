/*
 * Shows a theme editor: a preview of the timer screen whose views are repainted whenever the Theme
 * held by PaletteViewModel posts a change. Each of five swatch buttons opens a color picker,
 * writes the chosen color into that Theme and then invalidates it, while five preset buttons copy
 * a whole preset into it through apply. The observer set up in onCreate is the only place views
 * are recolored, so every edit path must end in invalidate. The menu's done item stores the Theme
 * and finishes, whereas the up button leaves without saving.
 */
package com.zalvinex.byoyomi.palette;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;

import java.util.ArrayList;
import java.util.List;

public class PaletteActivity extends AppCompatActivity {

    /**
     * Swatch buttons that open the color picker; each is tinted with the color it edits, so it
     * also shows the current value.
     */
    private ImageButton mButtonsChange,
            mTextChange,
            mBackgroundChange,
            mWaitingChange,
            mActiveChange;

    /**
     * Preview views grouped by the theme color they display; the observer paints every view in a
     * list with the same color, so a new preview view only needs one add in initViews.
     */
    private List<ImageButton> mButtons = new ArrayList<>();
    private List<TextView> mTexts = new ArrayList<>();
    private List<View> mBackgroundColor = new ArrayList<>();
    private List<View> mWaitingColor = new ArrayList<>();
    private List<View> mActiveColor = new ArrayList<>();

    private PaletteViewModel mPaletteViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_palette);

        // The ViewModel outlives configuration changes, and init creates the repository only on
        // its first call, so an unsaved edit survives rotation instead of being reloaded from
        // storage.
        mPaletteViewModel = ViewModelProviders.of(this).get(PaletteViewModel.class);
        // The repository keeps this context for as long as the ViewModel lives, which is why the
        // application context is passed rather than the activity.
        mPaletteViewModel.init(getApplicationContext());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();

        // Theme posts itself on construction, so this observer receives the current theme once the
        // activity starts and paints the first preview, then runs again after each invalidate.
        mPaletteViewModel.theme().onChanged().observe(this, theme -> {
            mButtonsChange.setColorFilter(theme.buttons(), PorterDuff.Mode.SRC_ATOP);
            for (ImageButton button : mButtons) {
                button.setColorFilter(theme.buttons(), PorterDuff.Mode.SRC_ATOP);
            }
            mTextChange.setColorFilter(theme.text(), PorterDuff.Mode.SRC_ATOP);
            for (TextView text : mTexts) {
                text.setTextColor(theme.text());
            }
            mBackgroundChange.setColorFilter(theme.background(), PorterDuff.Mode.SRC_ATOP);
            for (View background : mBackgroundColor) {
                background.setBackgroundColor(theme.background());
            }
            mWaitingChange.setColorFilter(theme.waiting(), PorterDuff.Mode.SRC_ATOP);
            for (View waiting : mWaitingColor) {
                waiting.setBackgroundColor(theme.waiting());
            }
            mActiveChange.setColorFilter(theme.active(), PorterDuff.Mode.SRC_ATOP);
            for (View active : mActiveColor) {
                active.setBackgroundColor(theme.active());
            }
        });

    }

    private void initViews() {
        mButtonsChange = findViewById(R.id.preview_change_button);
        // The picker opens on the current button color; on confirm the value is stored and
        // invalidate posts the theme so the observer repaints.
        mButtonsChange.setOnClickListener(v -> showColorDialog(mPaletteViewModel.theme().buttons(),
                color -> {
                    mPaletteViewModel.theme().buttons(color);
                    mPaletteViewModel.theme().invalidate();
                }));
        mTextChange = findViewById(R.id.preview_change_text);
        mTextChange.setOnClickListener(v -> showColorDialog(mPaletteViewModel.theme().text(),
                color -> {
                    mPaletteViewModel.theme().text(color);
                    mPaletteViewModel.theme().invalidate();
                }));
        mBackgroundChange = findViewById(R.id.preview_change_background);
        mBackgroundChange.setOnClickListener(v -> showColorDialog(mPaletteViewModel.theme().background(),
                color -> {
                    mPaletteViewModel.theme().background(color);
                    mPaletteViewModel.theme().invalidate();
                }));
        mWaitingChange = findViewById(R.id.preview_change_waiting);
        mWaitingChange.setOnClickListener(v -> showColorDialog(mPaletteViewModel.theme().waiting(),
                color -> {
                    mPaletteViewModel.theme().waiting(color);
                    mPaletteViewModel.theme().invalidate();
                }));
        mActiveChange = findViewById(R.id.preview_change_active);
        mActiveChange.setOnClickListener(v -> showColorDialog(mPaletteViewModel.theme().active(),
                color -> {
                    mPaletteViewModel.theme().active(color);
                    mPaletteViewModel.theme().invalidate();
                }));
        mButtons.add(findViewById(R.id.preview_exit));
        mButtons.add(findViewById(R.id.preview_pause));
        mButtons.add(findViewById(R.id.preview_replay));
        mTexts.add(findViewById(R.id.preview_text_one));
        mTexts.add(findViewById(R.id.preview_text_two));
        mBackgroundColor.add(findViewById(R.id.preview_screen_background));
        mWaitingColor.add(findViewById(R.id.preview_waiting_color));
        mActiveColor.add(findViewById(R.id.preview_active_color));

        // Presets copy only their colors into the edited theme, which keeps the observed instance;
        // the preset's title is what gets reported through Events.
        findViewById(R.id.preview_theme_default).setOnClickListener(view -> {
            mPaletteViewModel.apply(mPaletteViewModel.repository().main());
            Events.get(this).paletteSelected(mPaletteViewModel.repository().main().title());
        });
        findViewById(R.id.preview_theme_wood).setOnClickListener(view -> {
            mPaletteViewModel.apply(mPaletteViewModel.repository().wood());
            Events.get(this).paletteSelected(mPaletteViewModel.repository().wood().title());
        });
        findViewById(R.id.preview_theme_red).setOnClickListener(view -> {
            mPaletteViewModel.apply(mPaletteViewModel.repository().redwood());
            Events.get(this).paletteSelected(mPaletteViewModel.repository().redwood().title());
        });
        findViewById(R.id.preview_theme_emerald).setOnClickListener(view -> {
            mPaletteViewModel.apply(mPaletteViewModel.repository().emerald());
            Events.get(this).paletteSelected(mPaletteViewModel.repository().emerald().title());
        });
        findViewById(R.id.preview_theme_plastic).setOnClickListener(view -> {
            mPaletteViewModel.apply(mPaletteViewModel.repository().plastic());
            Events.get(this).paletteSelected(mPaletteViewModel.repository().plastic().title());
        });
    }

    /**
     * Opens a circular color picker starting at currentColor; only the positive button passes the
     * chosen int color to listener, and cancel leaves the theme unchanged.
     */
    private void showColorDialog(int currentColor, OnColorSelectedListener listener) {
        ColorPickerDialogBuilder
                .with(PaletteActivity.this)
                .setTitle("Choose color")
                .initialColor(currentColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setPositiveButton("ok", (dialogInterface, i, all) -> listener.onColorSelected(i))
                .setNegativeButton("cancel", (dialogInterface, i) -> {
                })
                .build()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.palette_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up leaves without saving, because edits made here reach storage only through the
            // done item.
            case android.R.id.home:
                onBackPressed();
                Events.get(this).paletteClosed();
                break;
            case R.id.action_done:
                // Writes the five colors to preferences before finishing, so the next load of the
                // theme reads them.
                mPaletteViewModel.save();
                Events.get(this).paletteSaved();
                finish();
                break;
        }
        // True is returned for every item, handled or not, so the superclass handling never runs.
        return true;
    }
}
