package com.zalvinex.byoyomi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IntentOpener {

    /**
     * Returns false when there is no context, as for a detached fragment, or when no app takes the
     * intent, so the caller can try its fallback.
     */
    public static boolean startActivity(@Nullable Context context, @NonNull Intent intent) {
        if (context == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
