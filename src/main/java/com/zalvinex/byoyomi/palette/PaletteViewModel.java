/*
 * Holds the theme being edited across configuration changes, together with the repository that
 * loaded it and will save it; init must run before theme, repository, apply or save, which
 * otherwise see null fields.
 */
package com.zalvinex.byoyomi.palette;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

public class PaletteViewModel extends ViewModel {

    private PaletteRepository mPaletteRepository;
    private Theme mTheme;

    public void init(@NonNull Context context) {
        if (mPaletteRepository == null) {
            mPaletteRepository = new PaletteRepository(context);
            mTheme = mPaletteRepository.current();
        }
    }

    /**
     * @return current theme, edited from the editor
     */
    @NonNull
    public Theme theme() {
        return mTheme;
    }

    @NonNull
    public PaletteRepository repository() {
        return mPaletteRepository;
    }

    /**
     * Copy all variables from one theme to another
     */
    public void apply(@NonNull Theme theme) {
        // Copying fields instead of replacing mTheme keeps the instance that observers are
        // attached to; the title is not copied.
        mTheme.text(theme.text());
        mTheme.buttons(theme.buttons());
        mTheme.background(theme.background());
        mTheme.waiting(theme.waiting());
        mTheme.active(theme.active());
        mTheme.invalidate();
    }

    /**
     * Save current theme to storage
     */
    public void save() {
        mPaletteRepository.save(mTheme);
    }
}
