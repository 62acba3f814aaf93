/*
 * Wraps a Type enum value to give a time-control style a stable integer code and Android string
 * resources for its title, subtitle and description. TYPES lists the two selectable styles in
 * order. indexOf and fromInt translate between a stored integer, a list position and an instance.
 * toString resolves the title through the application object.
 */
package com.zalvinex.byoyomi.model.clock;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalvinex.byoyomi.ByoyomiClock;
import com.zalvinex.byoyomi.R;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("ALL")
public class ByoyomiType {

    /**
     * These integer codes are what fromInt accepts: 1 and 2 map back to their constants, and
     * anything else maps to UNKNOWN.
     */
    public enum Type {
        UNKNOWN(0),
        JAPANESE(1),
        CANADIAN(2);

        private final int mType;

        Type(int type) {
            mType = type;
        }

        public int toInt() {
            return mType;
        }
    }

    /**
     * Only JAPANESE and CANADIAN are listed, so UNKNOWN has no position; the list from
     * Arrays.asList cannot grow or shrink.
     */
    public static final List<ByoyomiType> TYPES = Arrays.asList(
            new ByoyomiType(Type.JAPANESE),
            new ByoyomiType(Type.CANADIAN)
    );

    /**
     * Compares by integer code because fromInt creates a new instance on each call and ByoyomiType
     * does not override equals. A type that is not found, including UNKNOWN, maps to position 0,
     * which is JAPANESE.
     */
    public static int indexOf(@NonNull ByoyomiType type) {
        for (int i = 0; i < TYPES.size(); i++) {
            if (TYPES.get(i).toInt() == type.toInt()) return i;
        }
        return 0;
    }

    @NonNull
    private Type mType;

    public ByoyomiType(@NonNull Type type) {
        mType = type;
    }

    public int toInt() {
        return mType.toInt();
    }

    @NonNull
    public Type type() {
        return mType;
    }

    /**
     * Returns a new instance on each call; for example fromInt(2) gives CANADIAN and fromInt(7)
     * gives UNKNOWN.
     */
    public static ByoyomiType fromInt(int type) {
        switch (type) {
            case 1:
                return new ByoyomiType(Type.JAPANESE);
            case 2:
                return new ByoyomiType(Type.CANADIAN);
            default:
                return new ByoyomiType(Type.UNKNOWN);

        }
    }

    @StringRes
    public int title() {
        switch (mType) {
            case JAPANESE:
                return R.string.japanese_title;
            case CANADIAN:
                return R.string.canadian_title;
            default:
                return R.string.unknown;
        }
    }

    @StringRes
    public int subtitle() {
        switch (mType) {
            case JAPANESE:
                return R.string.japanese_subtitle;
            case CANADIAN:
                return R.string.canadian_subtitle;
            default:
                return R.string.unknown;
        }
    }

    @StringRes
    public int description() {
        switch (mType) {
            case JAPANESE:
                return R.string.japanese_description;
            case CANADIAN:
                return R.string.canadian_description;
            default:
                return R.string.unknown;
        }
    }

    @Override
    @NonNull
    public String toString() {
        // Depends on ByoyomiClock.get() returning the running Application; when it returns null
        // the label is empty.
        Application app = ByoyomiClock.get();
        if (app == null) return "";

        return app
                .getApplicationContext()
                .getString(title());
    }
}
