/*
 * Home screen that lists clocks and starts play, create, edit and settings screens from a bottom
 * app bar and a floating button. TimersViewModel holds the selected clock and one-shot events, and
 * the activity watches them to swap the bar's layout, start play, or offer undo after a delete.
 * Starting play from a clock object adds a launcher shortcut and records the clock as the last one
 * used, so the next fresh launch jumps straight into it. A rating prompt is scheduled shortly
 * after creation.
 */
package com.zalvinex.byoyomi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.rating.Rating;
import com.zalvinex.byoyomi.settings.ChessClockSettings;
import com.zalvinex.byoyomi.settings.SettingsActivity;
import com.zalvinex.byoyomi.shortcuts.ChessShortcuts;
import com.zalvinex.byoyomi.ui.clock.CreateClockActivity;
import com.zalvinex.byoyomi.viewmodel.TimersViewModel;

public class MainActivity extends AppCompatActivity {
    private Rating mRating;
    private ChessShortcuts mChessShortcuts;
    private ChessClockSettings mChessClockSettings;
    private TimersViewModel mTimersViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the views would be
        // inflated with the previous theme.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDarkColor));

        mChessClockSettings = new ChessClockSettings(this);
        // -1 means no clock was recorded. The last clock reopens straight away at launch, not when
        // the activity is recreated.
        int lastClockId = mChessClockSettings.getLastClockId();
        // This calls the int overload, which does not touch mChessShortcuts, so it is fine that
        // the field is only assigned on the next line.
        if (savedInstanceState == null && lastClockId != -1) {
            startPlayActivity(lastClockId);
        }
        mChessShortcuts = new ChessShortcuts(this);

        mTimersViewModel = ViewModelProviders.of(this).get(TimersViewModel.class);
        mTimersViewModel.init(this.getApplication());

        final BottomAppBar bottomAppBar = findViewById(R.id.toolbar);
        setSupportActionBar(bottomAppBar);
        bottomAppBar.setNavigationOnClickListener(v -> {
            BottomNavigationDrawerFragment bottomNavDrawerFragment = new BottomNavigationDrawerFragment();
            bottomNavDrawerFragment.show(this.getSupportFragmentManager(), "BottomNavigationDrawerFragment");
        });

        final FloatingActionButton fab = findViewById(R.id.create_fab);
        fab.setOnClickListener(view -> {
            // A selected clock turns the button into play; with nothing selected (id -1) it opens
            // the create screen. Selection is cleared either way.
            IClock selectedClock = mTimersViewModel.selected().getValue();
            int id = selectedClock != null ? selectedClock.id() : -1;
            if (id != -1) {
                startPlayActivity(selectedClock);
            } else {
                startActivity(new Intent(this, CreateClockActivity.class));
            }
            mTimersViewModel.unselect();
        });

        mTimersViewModel.activated().observe(this, event -> {
            // The handled flag makes each event run once, so an event delivered again to a new
            // observer does not start play twice.
            if (event.handled()) {
                return;
            }
            event.handle();
            startPlayActivity(event.data());
            mTimersViewModel.unselect();
        });

        mTimersViewModel.onDeleted().observe(this, event -> {
            if (event.handled()) {
                return;
            }
            event.handle();
            Snackbar.make(fab, R.string.main_delete_message, Snackbar.LENGTH_LONG)
                    .setAnchorView(R.id.create_fab)
                    .setActionTextColor(getResources().getColor(R.color.secondaryColor))
                    .setAction(R.string.main_delete_undo, v -> mTimersViewModel.undo())
                    .show();
            // The undo snackbar is shown even when the event carries no clock; only the analytics
            // event and shortcut removal need the deleted clock.
            if (event.data() != null) {
                Events.get(this).clockDeleted(event.data());
                mChessShortcuts.removeShortcut(event.data().metadata());
            }
        });

        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.main_container, new TimersFragment(), TimersFragment.class.getSimpleName())
                .commit();

        mRating = new Rating(this);
        mRating.installed();

        // Shows the rating prompt 2.5 s later on the main thread, but only if the activity is
        // still alive by then.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (!isDestroyed() && !isFinishing()) {
                mRating.show();
            }
        }, 2500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The bottom bar's layout follows the selection from here on: a non-null clock switches it
        // into the per-clock mode.
        mTimersViewModel.selected().observe(this, clock -> syncMenus(clock != null));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        IClock iClock = mTimersViewModel.selected().getValue();

        switch (id) {
            case R.id.action_settings: {
                mTimersViewModel.unselect();
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            }
            case R.id.app_bar_delete: {
                if (iClock != null) {
                    mTimersViewModel.delete(iClock);
                }
                return true;
            }
            case R.id.app_bar_edit: {
                // With no selection the edit screen gets -1 as the clock id.
                int clockId = iClock != null ? iClock.id() : -1;
                Intent intent = new Intent(this, CreateClockActivity.class);
                intent.putExtra(CreateClockActivity.INTENT_CLOCK_ID, clockId);
                startActivity(intent);
                mTimersViewModel.unselect();
                return true;
            }
            case R.id.app_bar_back: {
                mTimersViewModel.unselect();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A selection hides the drawer icon, moves the button to the end with a play icon and shows
     * the per-clock menu; no selection restores the drawer icon, the centered add button and the
     * main menu.
     */
    private void syncMenus(boolean isClockSelected) {
        BottomAppBar bottomAppBar = findViewById(R.id.toolbar);
        FloatingActionButton fab = findViewById(R.id.create_fab);

        if (isClockSelected) {
            bottomAppBar.setNavigationIcon(null);
        } else {
            bottomAppBar.setNavigationIcon(R.drawable.ic_drawer_menu);
        }
        bottomAppBar.setFabAlignmentMode(isClockSelected ? BottomAppBar.FAB_ALIGNMENT_MODE_END : BottomAppBar.FAB_ALIGNMENT_MODE_CENTER);
        fab.setImageResource(isClockSelected ? R.drawable.ic_play : R.drawable.ic_add);
        bottomAppBar.replaceMenu(isClockSelected ? R.menu.timer_menu : R.menu.main_menu);
    }

    private void startPlayActivity(IClock iClock) {
        if (iClock == null) {
            return;
        }
        // The shortcut and the last clock id are recorded before play starts, so a later launch or
        // a launcher tap can reopen this clock.
        mChessShortcuts.addShortcut(iClock.metadata());
        mChessClockSettings.setLastClockId(iClock.id());
        startPlayActivity(iClock.id());
    }

    private void startPlayActivity(int clockId) {
        // -1 is the marker for "no clock" used across this activity, so it starts nothing.
        if (clockId == -1) {
            return;
        }
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra(PlayActivity.INTENT_CLOCK_ID, clockId);
        startActivity(intent);
    }
}
