/*
 * Converts a color string or a color resource id to an int color, and returns black instead of
 * throwing when parsing or lookup fails.
 */
package com.zalvinex.byoyomi.palette;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

public class ColorUtils {

    @NonNull
    private final Context mContext;

    public ColorUtils(@NonNull Context context) {
        mContext = context;
    }

    public @ColorInt
    int fromString(@NonNull String color) {
        // Any exception from parseColor, such as for an unrecognised name, yields Color.BLACK.
        try {
            return Color.parseColor(color);
        } catch (Exception error) {
            return Color.BLACK;
        }
    }

    public @ColorInt
    int fromResource(@ColorRes int resource) {
        try {
            return mContext.getResources().getColor(resource);
        } catch (Exception error) {
            return Color.BLACK;
        }
    }
}
