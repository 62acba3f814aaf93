/*
 * Stores the user's color theme in a private SharedPreferences file and builds the built-in preset
 * themes from color and string resources. current lazily reads the five saved colors, falls back
 * to the same resource colors main uses, and caches that Theme so later calls return the same
 * mutable instance. save writes the five colors back; the title is neither saved nor read, so the
 * loaded theme keeps the default title. The preset methods build a fresh Theme on every call.
 */
package com.zalvinex.byoyomi.palette;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalvinex.byoyomi.R;

import java.util.Arrays;
import java.util.List;

public class PaletteRepository {

    /**
     * File and key names are built from the class's simple name, so renaming the class points them
     * at a different file and keys, and previously saved colors are no longer read.
     */
    private static final String SETTINGS_FILE = PaletteRepository.class.getSimpleName() + "Settings";
    private static final String TEXT_KEY = PaletteRepository.class.getSimpleName() + "TEXT_KEY";
    private static final String BUTTONS_KEY = PaletteRepository.class.getSimpleName() + "BUTTONS_KEY";
    private static final String BACKGROUND_KEY = PaletteRepository.class.getSimpleName() + "BACKGROUND_KEY";
    private static final String WAITING_KEY = PaletteRepository.class.getSimpleName() + "WAITING_KEY";
    private static final String ACTIVE_KEY = PaletteRepository.class.getSimpleName() + "ACTIVE_KEY";

    @NonNull
    private final Context mContext;
    @NonNull
    private final SharedPreferences mSharedPreferences;
    /**
     * Cached result of current; once it is set, callers edit this same object, so its colors can
     * differ from what is stored until save runs.
     */
    private Theme mCurrent;

    public PaletteRepository(@NonNull Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * @return current settings or {@link #main()} theme
     */
    @NonNull
    public Theme current() {
        // The cache is never cleared here, so preferences are read only on the first call for each
        // repository instance.
        if (mCurrent != null) {
            return mCurrent;
        }

        //extract all variables
        mCurrent = new Theme();
        // Each getInt falls back to the matching main() color when its key is absent, so a first
        // run shows the main preset.
        mCurrent.text(mSharedPreferences.getInt(TEXT_KEY, mContext.getResources().getColor(R.color.white)));
        mCurrent.buttons(mSharedPreferences.getInt(BUTTONS_KEY, mContext.getResources().getColor(R.color.white)));
        mCurrent.background(mSharedPreferences.getInt(BACKGROUND_KEY, mContext.getResources().getColor(R.color.colorWaitingPlayer)));
        mCurrent.waiting(mSharedPreferences.getInt(WAITING_KEY, mContext.getResources().getColor(R.color.colorWaitingPlayer)));
        mCurrent.active(mSharedPreferences.getInt(ACTIVE_KEY, mContext.getResources().getColor(R.color.colorActivePlayer)));
        return mCurrent;
    }

    @NonNull
    public Theme main() {
        // Unlike the other presets, main sets no title, so it keeps the default title from Theme.
        return new Theme()
                .text(mContext.getResources().getColor(R.color.white))
                .buttons(mContext.getResources().getColor(R.color.white))
                .background(mContext.getResources().getColor(R.color.colorWaitingPlayer))
                .waiting(mContext.getResources().getColor(R.color.colorWaitingPlayer))
                .active(mContext.getResources().getColor(R.color.colorActivePlayer));
    }

    @NonNull
    public Theme wood() {
        return new Theme()
                .title(mContext.getString(R.string.palette_theme_wood))
                .text(mContext.getResources().getColor(R.color.white))
                .buttons(mContext.getResources().getColor(R.color.white))
                .background(mContext.getResources().getColor(R.color.woodColorBackground))
                .waiting(mContext.getResources().getColor(R.color.woodColorWaiting))
                .active(mContext.getResources().getColor(R.color.woodColorActive));
    }

    @NonNull
    public Theme redwood() {
        return new Theme()
                .title(mContext.getString(R.string.palette_theme_red_wood))
                .text(mContext.getResources().getColor(R.color.white))
                .buttons(mContext.getResources().getColor(R.color.white))
                .background(mContext.getResources().getColor(R.color.redBlackColorBackground))
                .waiting(mContext.getResources().getColor(R.color.redBlackColorWaiting))
                .active(mContext.getResources().getColor(R.color.redBlackColorActive));
    }

    @NonNull
    public Theme emerald() {
        return new Theme()
                .title(mContext.getString(R.string.palette_theme_emerald))
                .text(mContext.getResources().getColor(R.color.white))
                .buttons(mContext.getResources().getColor(R.color.white))
                .background(mContext.getResources().getColor(R.color.emeraldColorBackground))
                .waiting(mContext.getResources().getColor(R.color.emeraldColorWaiting))
                .active(mContext.getResources().getColor(R.color.emeraldColorActive));
    }

    @NonNull
    public Theme plastic() {
        return new Theme()
                .title(mContext.getString(R.string.palette_theme_plastic))
                .text(mContext.getResources().getColor(R.color.white))
                .buttons(mContext.getResources().getColor(R.color.white))
                .background(mContext.getResources().getColor(R.color.plasticColorBackground))
                .waiting(mContext.getResources().getColor(R.color.plasticColorWaiting))
                .active(mContext.getResources().getColor(R.color.plasticColorActive));
    }

    @NonNull
    public List<Theme> themes() {
        // Builds new instances on every call and returns a fixed-size list in the order main,
        // wood, redwood, emerald, plastic.
        return Arrays.asList(main(), wood(), redwood(), emerald(), plastic());
    }

    /**
     * Save current theme to settings
     */
    public void save(@NonNull Theme theme) {
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the title is not stored.
        mSharedPreferences.edit()
                .putInt(TEXT_KEY, theme.text())
                .putInt(BUTTONS_KEY, theme.buttons())
                .putInt(BACKGROUND_KEY, theme.background())
                .putInt(WAITING_KEY, theme.waiting())
                .putInt(ACTIVE_KEY, theme.active())
                .apply();
    }
}
