/*
 * Edits the settings of a new or existing clock, identified by an int id from the launching
 * intent, where -1 means a new clock. CreateClockViewModel holds the ClockMetadata under edit. Its
 * init result is observed and initViews runs when it emits, while a view model that is already
 * initialised, as after a configuration change, builds the views at once. Every input writes
 * straight into the metadata and calls invalidate(), and updateUi plus two ByoyomiWidget instances
 * refresh the fields whenever metadata.onChanged() emits. The done action logs an event and saves;
 * on success it updates the shortcut of an edited clock and closes the screen.
 */
package com.zalvinex.byoyomi.ui.clock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.Period;
import com.zalvinex.byoyomi.rating.Rating;
import com.zalvinex.byoyomi.shortcuts.ChessShortcuts;
import com.zalvinex.byoyomi.utils.MovePickerDialog;
import com.zalvinex.byoyomi.utils.PickerDialog;
import com.zalvinex.byoyomi.utils.TimeUtils;

public class CreateClockActivity extends AppCompatActivity {

  /**
   * Intent extra key for the clock id; the value is read with getIntExtra and defaults to -1 when
   * absent.
   */
  public static final String INTENT_CLOCK_ID = CreateClockActivity.class.getSimpleName() + "_GUID";

  private CreateClockViewModel mCreateClockViewModel;

  private AppCompatSpinner mSpinner;
  private SwitchCompat mSwitch;
  private EditText mTitle;
  private View mSecondTimeContainer;
  private View mSecondPeriodContainer;
  private View mPeriodsContainer;
  private TextInputEditText mPeriods;
  private View mMovesContainer;
  private TextInputEditText mMoves;
  private ChessShortcuts mChessShortcuts;
  private Rating mRating;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_clock_activity);

    int clockId = getIntent().getIntExtra(INTENT_CLOCK_ID, -1);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // Without the extra the id is -1, so the title reads as creating instead of editing.
      getSupportActionBar().setTitle(clockId != -1 ? R.string.create_clock_edit : R.string.create_clock);
    }

    mCreateClockViewModel = ViewModelProviders.of(this).get(CreateClockViewModel.class);
    // Reuses metadata that is already loaded instead of calling init again; otherwise the views
    // are built only once init's result arrives.
    if (mCreateClockViewModel.isInit()) {
      initViews();
    } else {
      mCreateClockViewModel.init(this, clockId).observe(this, v -> initViews());
    }

    mChessShortcuts = new ChessShortcuts(this);
    mRating = new Rating(this);
  }

  private void initViews() {
    ArrayAdapter<ByoyomiType> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ByoyomiType.TYPES);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mSpinner = findViewById(R.id.create_clock_spinner);
    mSpinner.setAdapter(adapter);
    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The bounds check keeps a position outside TYPES away from get().
        if (i >= 0 && i < ByoyomiType.TYPES.size()) {
          ByoyomiType type = ByoyomiType.TYPES.get(i);
          mCreateClockViewModel.changeType(type);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) { }
    });
    // The type can be chosen only for a new clock; when editing, the spinner is disabled.
    mSpinner.setEnabled(mCreateClockViewModel.isNewClock());

    ImageButton type = findViewById(R.id.create_clock_type_help);
    type.setOnClickListener(v -> showClockInfo());

    mTitle = findViewById(R.id.create_clock_title);
    mTitle.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

      @Override
      public void afterTextChanged(Editable editable) {
        mCreateClockViewModel.metadata().setTitle(mTitle.getText().toString());
      }
    });

    mSwitch = findViewById(R.id.create_clock_switch);
    // Turning the switch on copies the first main time and the first period time into the second
    // ones; turning it off leaves the second values as they are.
    mSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
      ClockMetadata metadata = mCreateClockViewModel.metadata();
      Byoyomi byoyomi = metadata.getByoyomi();
      Period period = byoyomi.period();
      byoyomi.useSameTime(isChecked);
      period.useSameTime(isChecked);

      if (isChecked) {
        byoyomi.second(byoyomi.first());
        period.second(period.first());
      }

      metadata.invalidate();
    });

    mSecondTimeContainer = findViewById(R.id.create_clock_second_time_container);
    mSecondPeriodContainer = findViewById(R.id.create_clock_second_byoyomi_container);
    mPeriods = findViewById(R.id.create_clock_periods);
    mPeriodsContainer = findViewById(R.id.create_clock_periods_container);
    mMoves = findViewById(R.id.create_clock_moves);
    mMovesContainer = findViewById(R.id.create_clock_moves_container);

    // The first widget edits byoyomi.first() and period.first(); the second edits the second
    // values.
    new ByoyomiWidget(
        mCreateClockViewModel.metadata(),
        findViewById(R.id.create_clock_first_time),
        findViewById(R.id.create_clock_first_byoyomi), true);

    new ByoyomiWidget(
        mCreateClockViewModel.metadata(),
        findViewById(R.id.create_clock_second_time),
        findViewById(R.id.create_clock_second_byoyomi), false);

    mPeriods.setOnClickListener(v -> {
      ClockMetadata metadata = mCreateClockViewModel.metadata();
      Byoyomi byoyomi = metadata.getByoyomi();

      // The picker opens on the current period count; the chosen value is stored and the metadata
      // invalidated, which redraws the field.
      MovePickerDialog dialog = new MovePickerDialog(this, R.string.create_periods_hint, byoyomi.periods(),
          value -> {
            byoyomi.periods(value);
            metadata.invalidate();
          }
      );
      dialog.show();
    });

    mMoves.setOnClickListener(v  -> {
      ClockMetadata metadata = mCreateClockViewModel.metadata();
      Period period = metadata.getByoyomi().period();

      MovePickerDialog dialog = new MovePickerDialog(this, R.string.create_moves_hint, period.moves(),
          value -> {
            period.moves(value);
            metadata.invalidate();
          }
      );
      dialog.show();
    });

    // Fills the views once now, then again on every later metadata change.
    updateUi();
    mCreateClockViewModel.metadata().onChanged().observe(this, clockMetadata -> updateUi());
  }

  private void updateUi() {
    ClockMetadata metadata = mCreateClockViewModel.metadata();
    Byoyomi byoyomi = metadata.getByoyomi();

    mTitle.setText(metadata.getTitle());
    mSpinner.setSelection(ByoyomiType.indexOf(metadata.getType()));
    // CompoundButton calls its listener only when the checked state actually changes, so restoring
    // a switch already in that state does not re-run the copy logic above.
    mSwitch.setChecked(byoyomi.useSameTime());
    // The Japanese type shows the period count and every other type shows the move count, so
    // exactly one of the two containers is visible.
    mPeriodsContainer.setVisibility(metadata.getType().type() == ByoyomiType.Type.JAPANESE ? View.VISIBLE : View.GONE);
    mPeriods.setText(String.valueOf(byoyomi.periods()));
    mMovesContainer.setVisibility(metadata.getType().type() == ByoyomiType.Type.JAPANESE ? View.GONE : View.VISIBLE);
    mMoves.setText(String.valueOf(byoyomi.period().moves()));
    // With shared time the second fields are hidden, since the switch and the widgets keep them
    // equal to the first.
    mSecondTimeContainer.setVisibility(byoyomi.useSameTime() ? View.GONE : View.VISIBLE);
    mSecondPeriodContainer.setVisibility(byoyomi.useSameTime() ? View.GONE : View.VISIBLE);

    invalidateOptionsMenu();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.create_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        onBackPressed();
        break;

      case R.id.action_done:
        ClockMetadata metadata = mCreateClockViewModel.metadata();
        // Read before saving and kept final so the save callback below can use it.
        final boolean newClock = mCreateClockViewModel.isNewClock();

        if (newClock) {
          // The event is logged as soon as done is pressed, before the save result is known.
          Events.get(this).clockCreated(metadata);
        } else {
          Events.get(this).clockEdited(metadata);
        }

        // save reports the stored id, and -1 means failure, which keeps the screen open with a
        // toast; on success the shortcut is updated only for an edited clock, the rating is
        // notified and the activity finishes.
        mCreateClockViewModel.save(this).observe(this, savedId -> {
          if (savedId == -1) {
            Toast.makeText(this, R.string.create_save_error, Toast.LENGTH_SHORT).show();
          } else {
            if (!newClock) {
              mChessShortcuts.updateShortcut(metadata);
            }
            mRating.edited();
            finish();
          }
        });
        break;
    }

    // Every menu item counts as handled, including ids that no case above matches.
    return true;
  }

  private void showClockInfo() {
    ByoyomiType type = mCreateClockViewModel.metadata().getType();

    new AlertDialog.Builder(this)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
        .setMessage(type.description())
        .create()
        .show();

    // Logs a help event for the type whose description was just shown.
    Events.get(this).clockHelp(type.type());
  }

  /**
   * Binds one main-time field and one period-time field to either the first values (mFirst true)
   * or the second values of the metadata.
   */
  private class ByoyomiWidget {

    private final ClockMetadata mMetadata;
    private final TextInputEditText mTime;
    private final TextInputEditText mPeriod;
    private final boolean mFirst;

    private ByoyomiWidget(@NonNull ClockMetadata metadata,
                          @NonNull TextInputEditText time,
                          @NonNull TextInputEditText period,
                          boolean first) {
      mMetadata = metadata;
      mTime = time;
      mPeriod = period;
      mFirst = first;

      mTime.setOnClickListener(v -> {
        Byoyomi byoyomi = metadata.getByoyomi();
        // The picker starts from the current value converted out of milliseconds, and the chosen
        // tuple is converted back to milliseconds before storing.
        new PickerDialog(CreateClockActivity.this,
            TimeUtils.fromMillis(mFirst ? byoyomi.first() : byoyomi.second()),
            tuple -> {
              if (mFirst) {
                byoyomi.first(TimeUtils.toMillis(tuple));
                // While times are shared, a new first value is copied to the second so both stay
                // equal; editing the second value never touches the first.
                if (mMetadata.getByoyomi().useSameTime()) {
                  byoyomi.second(byoyomi.first());
                }
              } else {
                byoyomi.second(TimeUtils.toMillis(tuple));
              }

              metadata.invalidate();
            }, true).show();
      });

      mPeriod.setOnClickListener(v -> {
        Period byoyomiPeriod = mMetadata.getByoyomi().period();
        new PickerDialog(CreateClockActivity.this,
            TimeUtils.fromMillis(mFirst ? byoyomiPeriod.first() : byoyomiPeriod.second()),
            tuple -> {
              if (mFirst) {
                byoyomiPeriod.first(TimeUtils.toMillis(tuple));
                if (mMetadata.getByoyomi().useSameTime()) {
                  byoyomiPeriod.second(byoyomiPeriod.first());
                }
              } else {
                byoyomiPeriod.second(TimeUtils.toMillis(tuple));
              }

              metadata.invalidate();
            }, false).show();
      });

      // Each widget observes the metadata itself, so its two fields refresh on their own, apart
      // from the activity's updateUi.
      mMetadata.onChanged().observe(CreateClockActivity.this, changedMetadata -> updateUi());
    }

    private void updateUi() {
      Byoyomi byoyomi = mMetadata.getByoyomi();
      Period period = byoyomi.period();

      // The main time and the period time pass opposite flags to TimeUtils.toString, the same
      // flags their pickers receive.
      TimeUtils.Tuple time = TimeUtils.fromMillis(mFirst ? byoyomi.first() : byoyomi.second());
      mTime.setText(TimeUtils.toString(time, true));

      TimeUtils.Tuple periodTime = TimeUtils.fromMillis(mFirst ? period.first() : period.second());
      mPeriod.setText(TimeUtils.toString(periodTime, false));
    }
  }
}
