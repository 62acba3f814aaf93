/*
 * Keeps the launcher's dynamic app shortcuts in step with saved clocks, one shortcut per clock,
 * keyed by the clock id as a string. addShortcut rebuilds the whole dynamic list to make room for
 * a new entry, removeShortcut drops and disables the entry, and updateShortcut refreshes its
 * labels. Every public method does nothing below API 25 or inside an instant app, and
 * createShortcut builds the shortcut all of them share.
 */
package com.zalvinex.byoyomi.shortcuts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.gms.common.wrappers.InstantApps;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.ui.PlayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChessShortcuts {
    /**
     * Supplies the ShortcutManager service, the context for labels and icons, and the application
     * context for the launch intent.
     */
    private final AppCompatActivity mActivity;

    public ChessShortcuts(@NonNull AppCompatActivity activity) {
        mActivity = activity;
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public void addShortcut(@NonNull ClockMetadata metadata) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !InstantApps.isInstantApp(mActivity)) {
            ShortcutManager shortcutManager = mActivity.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcuts = new ArrayList<>(shortcutManager.getDynamicShortcuts());
            // Drop the oldest shortcuts so the new one fits under the per-activity limit.
            for (int i = shortcuts.size(); i >= shortcutManager.getMaxShortcutCountPerActivity(); --i) {
                shortcuts.remove(0);
            }
            shortcuts.add(createShortcut(metadata));
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }


    @TargetApi(Build.VERSION_CODES.N_MR1)
    public void removeShortcut(@NonNull ClockMetadata metadata) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !InstantApps.isInstantApp(mActivity)) {
            ShortcutManager shortcutManager = mActivity.getSystemService(ShortcutManager.class);
            // Removing takes the shortcut out of the dynamic list, and disabling also reaches a
            // copy the user pinned, which then shows the disabled message set in createShortcut.
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(String.valueOf(metadata.getId())));
            shortcutManager.disableShortcuts(Collections.singletonList(String.valueOf(metadata.getId())));
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public void updateShortcut(@NonNull ClockMetadata metadata) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !InstantApps.isInstantApp(mActivity)) {
            ShortcutManager shortcutManager = mActivity.getSystemService(ShortcutManager.class);
            // The platform only updates shortcuts whose id already exists, so this changes no
            // shortcut for a clock that was never added.
            shortcutManager.updateShortcuts(Collections.singletonList(createShortcut(metadata)));
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    @NonNull
    private ShortcutInfo createShortcut(@NonNull ClockMetadata metadata) {
        Intent intent = new Intent(mActivity.getApplicationContext(), PlayActivity.class);
        // PlayActivity gets the clock id plus a flag telling it the launch came from a shortcut.
        intent.putExtra(PlayActivity.INTENT_CLOCK_ID, metadata.getId());
        intent.putExtra(PlayActivity.INTENT_SHORTCUT, true);
        // The platform rejects shortcut intents that carry no action, so ACTION_VIEW is set even
        // though the target class is explicit.
        intent.setAction(Intent.ACTION_VIEW);
        // The id must match the string form used in removeShortcut and updateShortcut, or those
        // calls would miss this entry.
        return new ShortcutInfo.Builder(mActivity, String.valueOf(metadata.getId()))
                .setIntent(intent)
                .setShortLabel(metadata.getTitle())
                .setLongLabel(metadata.getSummary())
                .setDisabledMessage(mActivity.getString(R.string.shortcut_disabled_message))
                .setIcon(IconCompat.createWithResource(mActivity, R.drawable.ic_clock).toIcon())
                .build();
    }
}
