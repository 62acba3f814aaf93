/*
 * Decides when to ask the user for a store rating and shows that prompt, keeping its counters in a
 * private preferences file. The host calls installed(), completed() and edited() as things happen,
 * and each call updates one key; show() then reads those keys through shouldShow() and, only if
 * every condition passes, builds a RateDialogBuilder. Either dialog button sets the shown flag, so
 * the prompt never returns after an answer. The nested Animator gives each star in the dialog a
 * short horizontal shake.
 */
package com.zalvinex.byoyomi.rating;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.utils.IntentOpener;

import java.util.Objects;

public class Rating {

    /**
     * Minimum number of completed games before the prompt may appear; shouldShow() compares with a
     * strict less-than, so the fourth completion is the first that qualifies.
     */
    private static final int GAMES_THRESHOLD = 4;

    private static final String SETTINGS_FILE = Rating.class.getSimpleName() + "Settings";
    private static final String SHOWN_DIALOG_KEY = Rating.class.getSimpleName() + "_Shown";
    private static final String DATE_INSTALLED_KEY = Rating.class.getSimpleName() + "_Installed";
    private static final String GAMES_COMPLETED_KEY = Rating.class.getSimpleName() + "_Completed";
    private static final String CLOCK_CREATED_KEY = Rating.class.getSimpleName() + "_Created";

    /**
     * Used both as the dialog's context and as the target for store intents.
     */
    @NonNull
    private final AppCompatActivity mContext;
    @NonNull
    private final SharedPreferences mSharedPreferences;

    public Rating(@NonNull AppCompatActivity context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }

    public void show() {
        if (!shouldShow()) return;
        // The dialog is created anew on each qualifying call, so several calls before the user
        // answers can show it more than once.
        new RateDialogBuilder(mContext).create().show();
        Events.get(mContext).rateDialogShown();
    }

    /**
     * Read-then-write increment; apply() writes asynchronously, but the in-memory preferences
     * already hold the new value for the next read.
     */
    public void completed() {
        int value = mSharedPreferences.getInt(GAMES_COMPLETED_KEY, 0);
        mSharedPreferences.edit().putInt(GAMES_COMPLETED_KEY, value + 1).apply();
    }

    public void edited() {
        int value = mSharedPreferences.getInt(CLOCK_CREATED_KEY, 0);
        mSharedPreferences.edit().putInt(CLOCK_CREATED_KEY, value + 1).apply();
    }

    /**
     * Records the first-launch time only once: a stored non-zero value is never overwritten, so
     * calling this on every start is harmless.
     */
    public void installed() {
        long value = mSharedPreferences.getLong(DATE_INSTALLED_KEY, 0L);
        if (value == 0L) {
            mSharedPreferences.edit().putLong(DATE_INSTALLED_KEY, System.currentTimeMillis()).apply();
        }
    }

    /**
     * All conditions must hold: not shown before, at least GAMES_THRESHOLD games, at least one
     * clock edit, and three whole days since install.
     */
    private boolean shouldShow() {
        if (mSharedPreferences.getBoolean(SHOWN_DIALOG_KEY, false)) return false;
        if (mSharedPreferences.getInt(GAMES_COMPLETED_KEY, 0) < GAMES_THRESHOLD) return false;
        if (mSharedPreferences.getInt(CLOCK_CREATED_KEY, 0) < 1) return false;
        long value = mSharedPreferences.getLong(DATE_INSTALLED_KEY, 0L);
        // Integer division truncates, so 2.9 days gives 2 and fails while 3.0 days passes; if
        // installed() was never called the stored 0 makes the elapsed time huge and this check
        // passes.
        return (System.currentTimeMillis() - value) / DateUtils.DAY_IN_MILLIS >= 3;
    }

    /**
     * Tries the market: scheme first and falls back to the web store page only when
     * IntentOpener.startActivity reports false; with a null package name no fallback is tried.
     */
    private void rateApp() {
        String packageName = getPackageName();
        final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + Objects.toString(packageName)));
        if (packageName != null && !IntentOpener.startActivity(mContext, googlePlayIntent)) {
            final Intent googlePlayStoreIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + Objects.toString(packageName)));
            IntentOpener.startActivity(mContext, googlePlayStoreIntent);
        }
    }

    private String getPackageName() {
        return mContext.getPackageName();
    }

    class RateDialogBuilder extends AlertDialog.Builder {
        RateDialogBuilder(@NonNull Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
            // Resource ids of the five star views in dialog_rate, in display order.
            final int[] stars = new int[]{
                    R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four,
                    R.id.start_five};
            for (int i = 0; i < stars.length; ++i) {
                RatingBar starView = view.findViewById(stars[i]);
                Animator animator = new Animator();
                // stars.length / 2 is 2, so only the middle (third) star starts 100 ms late,
                // setting it slightly apart from the other four.
                if (i == stars.length / 2) {
                    animator.setTarget(starView).setDuration(2500L).setDelay(100L).start();
                } else {
                    animator.setTarget(starView).setDuration(2500L).start();
                }
            }
            // Not cancelable, so back or an outside tap does not close it; the user must pick one
            // of the two buttons.
            setCancelable(false).setTitle(R.string.rate_dialog_title).setView(view);
            setPositiveButton(R.string.rate_dialog_ok, (dialog, which) -> {
                rateApp();
                mSharedPreferences.edit().putBoolean(SHOWN_DIALOG_KEY, true).apply();
                Events.get(mContext).rate();
            });
            setNeutralButton(R.string.rate_dialog_cancel, (dialog, which) -> {
                mSharedPreferences.edit().putBoolean(SHOWN_DIALOG_KEY, true).apply();
                Events.get(mContext).rateDialogDismissed();
            });
            setOnCancelListener(DialogInterface::cancel);
            setOnDismissListener(DialogInterface::cancel);
        }
    }

    static class Animator {
        private final AnimatorSet animatorSet;
        private View target;
        private long duration;
        private long delay;

        Animator() {
            animatorSet = new AnimatorSet();
        }

        Animator setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        Animator setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        Animator setTarget(View target) {
            this.target = target;
            return this;
        }

        void start() {
            reset();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", 0, 5, -5, 5, -5, 3, -3, 1, -1, 0));
            animatorSet.setStartDelay(delay);
            animatorSet.setDuration(duration);
            animatorSet.start();
        }

        /**
         * Clears any earlier transform and centres the pivot on the view's measured size, so a
         * repeated start() begins from a neutral position.
         */
        void reset() {
            target.setAlpha(1f);
            target.setTranslationX(0f);
            target.setTranslationY(0f);
            target.setRotation(0f);
            target.setRotationY(0f);
            target.setRotationX(0f);
            target.setPivotX(target.getMeasuredWidth() / 2.0f);
            target.setPivotY(target.getMeasuredHeight() / 2.0f);
        }
    }
}
