/*
 * Records user actions in the app as Firebase Analytics events. Callers get the shared instance
 * through get, which wraps the FirebaseAnalytics object for the context, and then call one method
 * per action. Each method builds a new Bundle, may put one parameter into it, and logs it under
 * one of the private event names below. Clock events send the clock type as text, palette
 * selection sends the theme, and settings events send a boolean; the rest carry an empty bundle.
 */
package com.zalvinex.byoyomi.events;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.IClock;

import java.util.Objects;

public class Events {

    /**
     * Event names sent to Firebase; changing a string here means events logged before and after
     * the change appear under different names in the analytics data.
     */
    private static final String EVENT_CLOCK_CREATED = "clock_created";
    private static final String EVENT_CLOCK_EDITED = "clock_edited";
    private static final String EVENT_CLOCK_DELETED = "clock_deleted";
    private static final String EVENT_CLOCK_HELP = "clock_help";

    private static final String EVENT_PALETTE_SELECTED = "palette_selected";
    private static final String EVENT_PALETTE_SAVED = "palette_saved";
    private static final String EVENT_PALETTE_OPENED = "palette_opened";
    private static final String EVENT_PALETTE_CLOSED = "palette_closed";

    private static final String EVENT_SHOP = "shop";
    private static final String EVENT_RATE = "rate";
    private static final String EVENT_CONTACT = "contact";

    private static final String EVENT_GAME_STARTED = "game_started";
    private static final String EVENT_GAME_ENDED = "game_ended";
    private static final String EVENT_GAME_EXITED = "game_exited";
    private static final String EVENT_GAME_PLAYER_SWITCHED = "game_switched";
    private static final String EVENT_GAME_RESTARTED = "game_restarted";

    private static final String EVENT_RATE_DIALOG_SHOWN = "rate_shown";
    private static final String EVENT_RATE_DIALOG_DISMISS = "rate_dismiss";

    private static final String EVENT_SETTINGS_MOVES = "settings_moves";
    private static final String EVENT_SETTINGS_STAGES = "settings_stages";
    private static final String EVENT_SETTINGS_TUNE = "settings_tune";
    private static final String EVENT_SETTINGS_ALERT = "settings_alert";
    private static final String EVENT_SETTINGS_VIBRATION = "settings_vibration";
    private static final String EVENT_SETTINGS_TELEMETRY = "settings_telemetry";

    /**
     * Parameter keys; the clock-type key is shared by the create, edit, delete and help events, so
     * their types can be compared under one name.
     */
    private static final String PARAM_CLOCK_TYPE = "param_clock_type";
    private static final String PARAM_CLOCK_TIME = "param_clock_time";
    private static final String PARAM_CLOCK_DELAY = "param_clock_delay";
    private static final String PARAM_CLOCK_HANDICAP = "param_clock_handicap";
    private static final String PARAM_THEME = "param_theme";

    /**
     * Key for the boolean sent by all six settings methods; those events are told apart only by
     * their event name.
     */
    private static final String PARAM_ON_OFF = "on";

    /**
     * Shared instance, volatile so a write by one thread is seen by readers on other threads.
     */
    private static volatile Events INSTANCE;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds the instance from the given context on first use; once it exists, later calls return
     * it and their context argument is not used.
     */
    public static Events get(@NonNull Context context) {
        if (null == INSTANCE) {
            INSTANCE = new Events(context);
        }
        return INSTANCE;
    }

    /**
     * Private, so instances only come from get.
     */
    private Events(@NonNull Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The game methods log bare events with no parameters, so only the event name and its time
     * reach analytics.
     */
    public void gameStarted() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_GAME_STARTED, bundle);
    }
    public void gameRestarted() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_GAME_RESTARTED, bundle);
    }
    public void gamePlayerSwitched() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_GAME_PLAYER_SWITCHED, bundle);
    }
    public void gameExited() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_GAME_EXITED, bundle);
    }
    public void gameEnded() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_GAME_ENDED, bundle);
    }

    /**
     * Objects.toString writes "null" if type() returns null, so the event is still logged.
     */
    public void clockCreated(@NonNull ClockMetadata clock) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLOCK_TYPE, Objects.toString(clock.getType().type()));
        mFirebaseAnalytics.logEvent(EVENT_CLOCK_CREATED, bundle);
    }

    public void clockEdited(@NonNull ClockMetadata clock) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLOCK_TYPE, Objects.toString(clock.getType().type()));
        mFirebaseAnalytics.logEvent(EVENT_CLOCK_EDITED, bundle);
    }

    /**
     * Takes an IClock and reads the type through type() rather than getType(), but logs it under
     * the same key as create and edit.
     */
    public void clockDeleted(@NonNull IClock clock) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLOCK_TYPE, Objects.toString(clock.type().type()));
        mFirebaseAnalytics.logEvent(EVENT_CLOCK_DELETED, bundle);
    }

    public void clockHelp(ByoyomiType.Type type) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLOCK_TYPE, Objects.toString(type));
        mFirebaseAnalytics.logEvent(EVENT_CLOCK_HELP, bundle);
    }

    public void paletteOpened() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_PALETTE_OPENED, bundle);
    }

    public void paletteClosed() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_PALETTE_CLOSED, bundle);
    }

    /**
     * Objects.toString turns a null theme into "null" despite the annotation, so logging does not
     * throw.
     */
    public void paletteSelected(@NonNull String theme) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_THEME, Objects.toString(theme));
        mFirebaseAnalytics.logEvent(EVENT_PALETTE_SELECTED, bundle);
    }

    public void paletteSaved() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_PALETTE_SAVED, bundle);
    }

    public void rateDialogShown() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_RATE_DIALOG_SHOWN, bundle);
    }

    public void rateDialogDismissed() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_RATE_DIALOG_DISMISS, bundle);
    }

    public void shop() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_SHOP, bundle);
    }

    public void rate() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_RATE, bundle);
    }

    /**
     * Logged under the literal name "share", which has no constant among the event names above.
     */
    public void share() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("share", bundle);
    }

    public void contact() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EVENT_CONTACT, bundle);
    }

    /**
     * Each settings method logs the new state of one toggle; for example, settingVibrate(false)
     * sends settings_vibration with on=false.
     */
    public void settingMove(boolean on) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ON_OFF, on);
        mFirebaseAnalytics.logEvent(EVENT_SETTINGS_MOVES, bundle);
    }

    public void settingStages(boolean on) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ON_OFF, on);
        mFirebaseAnalytics.logEvent(EVENT_SETTINGS_STAGES, bundle);
    }

    public void settingTune(boolean on) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ON_OFF, on);
        mFirebaseAnalytics.logEvent(EVENT_SETTINGS_TUNE, bundle);
    }

    public void settingAlert(boolean on) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ON_OFF, on);
        mFirebaseAnalytics.logEvent(EVENT_SETTINGS_ALERT, bundle);
    }

    public void settingVibrate(boolean on) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ON_OFF, on);
        mFirebaseAnalytics.logEvent(EVENT_SETTINGS_VIBRATION, bundle);
    }

    public void settingTelemetry(boolean on) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ON_OFF, on);
        mFirebaseAnalytics.logEvent(EVENT_SETTINGS_TELEMETRY, bundle);
    }
}
