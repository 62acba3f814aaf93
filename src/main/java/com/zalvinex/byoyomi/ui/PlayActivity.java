/*
 * Runs one game on a two-player clock, with all game state held in a PlayViewModel that the
 * activity drives and observes. Taps on a player's area become begin and turn calls, and the
 * toolbar buttons become pause, resume, swap, restart and exit calls. LiveData for state, turn,
 * time, moves, phases and alerts is turned into views, sounds and vibration by the activity and
 * two PlayerWidget instances. onPause pauses an active game and sets an autopause flag, and
 * onResume consumes that flag to resume. The media players exist only between onResume and
 * onPause.
 */
package com.zalvinex.byoyomi.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.rating.Rating;
import com.zalvinex.byoyomi.settings.ChessClockSettings;
import com.zalvinex.byoyomi.utils.AdjustPickerDialog;
import com.zalvinex.byoyomi.utils.StagesView;
import com.zalvinex.byoyomi.utils.TimeUtils;
import com.zalvinex.byoyomi.viewmodel.PlayViewModel;
import com.zalvinex.byoyomi.viewmodel.PlayViewModel.Player;
import com.zalvinex.byoyomi.viewmodel.PlayViewModel.State;

import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity {

  /**
   * Intent extra keys are built from the simple class name, giving "PlayActivity_GUID" and
   * "PlayActivity_SHORTCUT"; the clock id is read as an int with -1 when absent.
   */
  public static final String INTENT_CLOCK_ID = PlayActivity.class.getSimpleName() + "_GUID";
  public static final String INTENT_SHORTCUT = PlayActivity.class.getSimpleName() + "_SHORTCUT";

  private PlayViewModel mPlayViewModel;

  /**
   * Created anew in each onResume and released in onPause, so every start call on them is wrapped
   * in a try that swallows failures.
   */
  private MediaPlayer mMediaPlayer;
  private MediaPlayer mAlertMediaPlayer;

  private Rating mRating;
  private ImageButton mPlayPause;
  private ChessClockSettings mChessClockSettings;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_play);

    mChessClockSettings = new ChessClockSettings(this);
    int clockId = getIntent().getIntExtra(INTENT_CLOCK_ID, -1);
    mPlayViewModel = ViewModelProviders.of(this).get(PlayViewModel.class);
    // The view model outlives configuration changes, so init and its fetch run only on first
    // creation; after a rotation the widgets are rebuilt straight from the data already loaded.
    if (!mPlayViewModel.isInit()) {
      LiveData<Void> fetchLiveData = mPlayViewModel.init(getApplication(), clockId);
      fetchLiveData.observe(this, new Observer<Void>() {
        @Override
        public void onChanged(Void aVoid) {
          // The observer removes itself on its first emission, so a later emission of the fetch
          // LiveData cannot build a second pair of widgets.
          fetchLiveData.removeObserver(this);
          initPlayerViews();
        }
      });
    } else {
      initPlayerViews();
    }

    ImageButton exit = findViewById(R.id.play_exit);
    exit.setOnClickListener(view -> exit());
    exit.setColorFilter(mPlayViewModel.theme().buttons(), android.graphics.PorterDuff.Mode.SRC_ATOP);

    mPlayPause = findViewById(R.id.play_pause);
    mPlayPause.setOnClickListener(view -> pauseOrResume());
    mPlayPause.setColorFilter(mPlayViewModel.theme().buttons(), android.graphics.PorterDuff.Mode.SRC_ATOP);

    ImageButton restart = findViewById(R.id.play_replay);
    restart.setOnClickListener(view -> restart());
    restart.setColorFilter(mPlayViewModel.theme().buttons(), android.graphics.PorterDuff.Mode.SRC_ATOP);

    // Every state change refreshes the pause button icon; FINISHED also starts the end-of-game
    // sequence.
    mPlayViewModel.state().observe(this, state -> {
      updateUi();
      if (state == State.FINISHED) {
        endOfGame();
      }
    });

    mPlayViewModel.onTurn().observe(this, turn -> {

      // Turn events carry a handled flag because LiveData hands its latest value to each new
      // observer, for example after a rotation; without the flag an old turn would replay its
      // sound or vibration.
      if (turn.handled()) {
        return;
      }

      turn.handle();
      onTurnEffects();
    });

    mRating = new Rating(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    enterFullScreen();
    // Vibration is triggered from the tick's completion listener, so with both tune and vibration
    // enabled the buzz follows the sound instead of playing alongside it (onTurnEffects returns
    // after tune()).
    mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.tick);
    mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
      if (mPlayViewModel.isVibrationEnabled()) {
        vibrate();
      }
    });
    mAlertMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alert_tick);

    final State state = mPlayViewModel.state().getValue();
    // Only a pause made by onPause is undone here; a game the user paused by hand stays paused,
    // and the flag is cleared once used.
    if (!mPlayViewModel.autopause() || state != State.PAUSED) {
      return;
    }
    mPlayViewModel.resume();
    mPlayViewModel.autopause(false);
  }

  @Override
  protected void onPause() {
    super.onPause();
    final State state = mPlayViewModel.state().getValue();
    // Only an ACTIVE game is paused, and the autopause flag records that this pause came from
    // leaving the screen.
    if (state == State.ACTIVE) {
      mPlayViewModel.pause();
      mPlayViewModel.autopause(true);
    }

    try {
      mMediaPlayer.release();
      mAlertMediaPlayer.release();
    } catch (Exception ignore) {
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Clears the remembered clock id as finishOnExit does, but goes back without sending the
    // gameExited event.
    mChessClockSettings.setLastClockId(-1);
  }

  /**
   * Enter immersive full screen and keep the screen on
   */
  private void enterFullScreen() {

    // Re-applied on every resume and after each dialog is dismissed, because showing other windows
    // can bring the system bars back.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //Hide the status bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            //Hide the bottom navigation bar
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LOW_PROFILE);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Leave the game, asking for confirmation while it is running
   */
  private void exit() {
    // NOT_STARTED and FINISHED games leave without confirmation.
    final State s = mPlayViewModel.state().getValue();
    if (s != State.ACTIVE && s != State.PAUSED) {
      finishOnExit();
      return;
    }

    // Captured before pausing so that Cancel resumes only a game this method paused; a game that
    // was already paused stays paused.
    final boolean wasActive = s == State.ACTIVE;
    if (wasActive) {
      mPlayViewModel.pause();
    }

    showDialog(new AlertDialog.Builder(this)
        .setTitle(R.string.play_exit_dialog_title)
        .setMessage(R.string.play_exit_dialog_message)
        .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
          if (wasActive) {
            mPlayViewModel.resume();
          }
          dialogInterface.dismiss();
        })
        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
          dialogInterface.dismiss();
          finishOnExit();
        })
        .setOnDismissListener(dialogInterface -> enterFullScreen())
        .create()
    );
  }

  /**
   * A null clock means the fetch produced no data, so the user is told and the activity leaves.
   * This is also called after a swap to bind fresh widgets to the swapped players.
   */
  private void initPlayerViews() {

    if (mPlayViewModel.clock() == null) {
      Toast.makeText(this, R.string.play_fetch_data_error, Toast.LENGTH_LONG).show();
      finishOnExit();
      return;
    }

    View container = findViewById(R.id.play_container);
    container.setBackgroundColor(mPlayViewModel.theme().background());

    //player one
    new PlayerWidget(mPlayViewModel.first(),
        findViewById(R.id.player_one_container),
        findViewById(R.id.player_one_time),
        findViewById(R.id.player_one_moves),
        findViewById(R.id.player_one_phases),
        findViewById(R.id.player_one_adjust));

    //player two
    new PlayerWidget(mPlayViewModel.second(),
        findViewById(R.id.player_two_container),
        findViewById(R.id.player_two_time),
        findViewById(R.id.player_two_moves),
        findViewById(R.id.player_two_phases),
        findViewById(R.id.player_two_adjust));
  }


  /**
   * Before the game starts the button swaps the players and rebuilds the widgets. Afterwards it
   * pauses an ACTIVE game and calls resume in any other state.
   */
  private void pauseOrResume() {
    final State s = mPlayViewModel.state().getValue();

    if (s == State.NOT_STARTED) {
      mPlayViewModel.swap(this);
      initPlayerViews();
      Events.get(this).gamePlayerSwitched();
      return;
    }

    if (s == State.ACTIVE) {
      mPlayViewModel.pause();
    } else {
      mPlayViewModel.resume();
    }
  }

  /**
   * Restarts at once unless the game is ACTIVE or PAUSED. The gameRestarted event is sent only for
   * a restart confirmed in the dialog.
   */
  private void restart() {
    final State s = mPlayViewModel.state().getValue();
    if (s != State.ACTIVE && s != State.PAUSED) {
      mPlayViewModel.restart();
      return;
    }

    final boolean wasActive = s == State.ACTIVE;
    if (wasActive) {
      mPlayViewModel.pause();
    }

    showDialog(new AlertDialog.Builder(this)
        .setTitle(R.string.play_restart_dialog_title)
        .setMessage(R.string.play_restart_dialog_message)
        .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
          if (wasActive) {
            mPlayViewModel.resume();
          }
          dialogInterface.dismiss();
        })
        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
          mPlayViewModel.restart();
          Events.get(PlayActivity.this).gameRestarted();
          dialogInterface.dismiss();
        })
        .setOnDismissListener(dialogInterface -> enterFullScreen())
        .create()
    );
  }

  /**
   * Tune takes precedence; when it plays, vibration comes from the tick player's completion
   * listener instead of here.
   */
  private void onTurnEffects() {

    if (mPlayViewModel.isTuneEnabled()) {
      tune();
      return;
    }

    if (mPlayViewModel.isVibrationEnabled()) {
      vibrate();
    }
  }

  /**
   * Alerts use their own media player, so an alert sound and a turn tick do not cut each other
   * off.
   */
  private void onAlertEffects() {

    if (!mPlayViewModel.isAlertEnabled()) {
      return;
    }

    try {
      mAlertMediaPlayer.start();
    } catch (Exception ignore) {
    }
  }

  private void tune() {

    try {
      mMediaPlayer.start();
    } catch (Exception ignore) {
    }
  }

  /**
   * A 200 ms one-shot at default amplitude on API 26 and above, and the older duration-only
   * overload below that.
   */
  private void vibrate() {

    Vibrator v = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
      v.vibrate(200);
    }
  }

  /**
   * Binds one Player to its container, time text, moves text, stages view and adjust button. All
   * wiring happens in the constructor, and the widget stays alive only through the observers and
   * listeners it registers against the activity.
   */
  class PlayerWidget {
    final Player mPlayer;
    private final View mLayout;
    private final ImageButton mAdjustButton;
    private final TextView mTimeTextView;
    private final StagesView mStagesView;
    private final TextView mMovesTextView;

    PlayerWidget(@NonNull Player player, @NonNull View layout, @NonNull TextView timeTextView,
                 @NonNull TextView movesTextView, @NonNull StagesView stagesView, @NonNull ImageButton adjustButton) {
      mPlayer = player;
      mLayout = layout;
      mAdjustButton = adjustButton;
      mTimeTextView = timeTextView;
      mStagesView = stagesView;
      mMovesTextView = movesTextView;

      // Starts in the waiting colour until the active observer reports which player is on the
      // move.
      mLayout.setBackgroundColor(mPlayViewModel.theme().waiting());
      mTimeTextView.setTextColor(mPlayViewModel.theme().text());
      mMovesTextView.setTextColor(mPlayViewModel.theme().text());
      mMovesTextView.setVisibility(mPlayViewModel.isMovesShown() ? View.VISIBLE : View.GONE);

      mStagesView.setIsJapanese(mPlayer.isJapanese());
      mStagesView.setColor(mPlayViewModel.theme().text());

      mAdjustButton.setColorFilter(mPlayViewModel.theme().text(), android.graphics.PorterDuff.Mode.SRC_ATOP);

      //set listeners
      mLayout.setOnClickListener(view -> {

        // The first tap on a NOT_STARTED game begins it with this player and then calls turn() in
        // the same tap, as every later tap does.
        if (mPlayViewModel.state().getValue() == State.NOT_STARTED) {
          mPlayViewModel.begin(mPlayer);
          Events.get(PlayActivity.this).gameStarted();
        }
        mPlayViewModel.turn();
      });
      mPlayer.time().observe(PlayActivity.this, mTimeTextView::setText);
      mPlayer.moves().observe(PlayActivity.this, moves -> {
        String strMoves = getResources().getString(R.string.play_moves, moves);
        mMovesTextView.setText(strMoves);
      });
      mPlayer.active().observe(PlayActivity.this, activeStage -> {

        // Before the start both areas stay tappable so either player can begin; afterwards only
        // the active player's area accepts taps.
        boolean isInactivePlayerEnabled = State.NOT_STARTED == mPlayViewModel.state().getValue();
        mLayout.setEnabled(isInactivePlayerEnabled ? true : mPlayer.isActive());
        mLayout.setBackgroundColor(mPlayer.isActive() ?
            mPlayViewModel.theme().active() : mPlayViewModel.theme().waiting());
      });
      mPlayViewModel.state().observe(PlayActivity.this, state -> {
        // A swap replaces the players and their widgets; an old widget leaves the views alone.
        if (mPlayer != mPlayViewModel.first() && mPlayer != mPlayViewModel.second()) {
          return;
        }
        // On FINISHED the area is disabled and animated over 500 ms from its current colour to the
        // lose colour if this player expired, or to the win colour otherwise.
        if (state == State.FINISHED) {
          mLayout.setEnabled(false);
          int colorId = mPlayer.isExpired() ? R.color.colorLosePlayer : R.color.colorWinPlayer;
          int destColor = ContextCompat.getColor(PlayActivity.this, colorId);
          int firstColor = mPlayer.isActive() ? mPlayViewModel.theme().active() : mPlayViewModel.theme().waiting();
          try {
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(mLayout, "backgroundColor",
                new ArgbEvaluator(),
                firstColor,
                destColor);
            colorAnimation.setDuration(500);
            colorAnimation.start();
          } catch (Exception ignored) {
          }
        } else if (state == State.PAUSED) {
          // PAUSED disables both areas; ACTIVE re-enables only the player on the move.
          mLayout.setEnabled(false);
        } else if (state == State.ACTIVE) {
          mLayout.setEnabled(mPlayer.isActive());
        } else if (state == State.NOT_STARTED) {
          mLayout.setEnabled(true);
        }
      });

      mAdjustButton.setOnClickListener(view -> {

        final AlertDialog dialog = new AdjustPickerDialog(PlayActivity.this,
            new AdjustPickerDialog.OnSelectListener() {
              @Override
              public void onSelected(int value, @NonNull TimeUtils.Tuple units) {

                // The dialog returns a count and a unit; TimeUtils.toMillis converts the unit to
                // milliseconds and the product is passed to adjust.
                mPlayer.adjust(value * TimeUtils.toMillis(units));
              }
            })
            .dialog();

        showDialog(dialog);
      });

      // A null phase list is shown as empty rather than passed on to the stages view.
      mPlayer.phases().observe(PlayActivity.this, items -> mStagesView.setItems(items == null ? new ArrayList<>() : items));

      mPlayer.alert().observe(PlayActivity.this, alert -> {
        // Uses the same handled-once guard as turn events, so a replayed alert value makes no
        // second sound.
        if (alert == null || alert.handled()) {
          return;
        }

        alert.handle();
        onAlertEffects();
      });
    }
  }

  /**
   * The swap icon follows the screen orientation: vertical in portrait, horizontal otherwise.
   */
  private Drawable getSwapDrawable() {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      return getDrawable(R.drawable.ic_swap_vertical);
    }

    return getDrawable(R.drawable.ic_swap_horizontal);
  }

  /**
   * Maps each state to the pause button icon; NOT_STARTED and FINISHED both show swap. The colour
   * filter is set again after every icon change.
   */
  private void updateUi() {
    final State state = mPlayViewModel.state().getValue();
    if (state == State.NOT_STARTED) {
      mPlayPause.setImageDrawable(getSwapDrawable());
    } else if (state == State.ACTIVE) {
      mPlayPause.setImageDrawable(getDrawable(R.drawable.ic_pause));
    } else if (state == State.PAUSED) {
      mPlayPause.setImageDrawable(getDrawable(R.drawable.ic_play));
    } else if (state == State.FINISHED) {
      mPlayPause.setImageDrawable(getSwapDrawable());
    }

    mPlayPause.setColorFilter(mPlayViewModel.theme().buttons(), android.graphics.PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * Sends the gameEnded event, records a completed game for rating, then schedules an automatic
   * restart 2500 ms later.
   */
  private void endOfGame() {

    Events.get(this).gameEnded();

    mRating.completed();

    //restart the clock after a short delay if the game is still finished
    Handler handler = new Handler(getMainLooper());
    handler.postDelayed(() -> {
      // The delayed restart is skipped if the activity is gone or the state changed in the
      // meantime, so a manual restart or exit is not overridden.
      if (isDestroyed() || isFinishing()) {
        return;
      }
      if (mPlayViewModel.state().getValue() != State.FINISHED) {
        return;
      }
      //reset
      mPlayViewModel.restart();
    }, 2500L);
  }

  /**
   * Showing the dialog while its window is not focusable keeps the immersive activity window from
   * losing focus. The activity's system UI flags are then copied onto the dialog's decor view and
   * the flag is cleared so the dialog's buttons accept input.
   */
  private void showDialog(AlertDialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      window.setFlags(
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    dialog.show();
    if (dialog.getWindow() != null) {
      dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
  }

  /**
   * Sends gameExited and clears the remembered clock id. It then finishes outright when no parent
   * is declared, builds a new back stack when launched from a shortcut or from another task, and
   * otherwise navigates up to the existing parent.
   */
  private void finishOnExit() {

    Events.get(this).gameExited();
    mChessClockSettings.setLastClockId(-1);

    Intent upIntent = NavUtils.getParentActivityIntent(this);
    if (upIntent == null) {
      finish();
      return;
    }

    if (getIntent().getBooleanExtra(INTENT_SHORTCUT, false) || NavUtils.shouldUpRecreateTask(this, upIntent)) {
      // Launched from a shortcut or outside this app's task: start the parent
      // with a synthesized back stack.
      TaskStackBuilder.create(this)
          // Add all of this activity's parents to the back stack
          .addNextIntentWithParentStack(upIntent)
          .startActivities();
    } else {
      // Simply navigate up to the logical parent activity.
      NavUtils.navigateUpTo(this, upIntent);
    }
  }
}
