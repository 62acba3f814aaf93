/*
 * Builds the main preference screen from the preferences XML and wires its entries. The five
 * switch preferences report each new boolean value to Events and return true so the change is
 * still saved. The remaining entries are matched by literal keys and forward clicks to the host
 * SettingsActivity, or open PaletteActivity for themes; when the host is a different activity, the
 * click does nothing but is still reported as handled.
 */
package com.zalvinex.byoyomi.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.palette.PaletteActivity;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // findPreference looks up by key, so each of these keys must exist in R.xml.preferences
        // for the listener to attach.
        findPreference(ChessClockSettings.SHOW_MOVES)
                .setOnPreferenceChangeListener((preference, newValue) -> {
                    if (newValue instanceof Boolean) {
                        Events.get(getContext()).settingMove((Boolean) newValue);
                    }
                    // Returning true lets the preference store the new value; false would reject
                    // the change.
                    return true;
                });

        findPreference(ChessClockSettings.USE_TUNE).setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    if (newValue instanceof Boolean) {
                        Events.get(getContext()).settingTune((Boolean) newValue);
                    }
                    return true;
                });

        findPreference(ChessClockSettings.USE_VIBRATION).setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    if (newValue instanceof Boolean) {
                        Events.get(getContext()).settingVibrate((Boolean) newValue);
                    }
                    return true;
                });

        findPreference(ChessClockSettings.USE_ALERT).setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    if (newValue instanceof Boolean) {
                        Events.get(getContext()).settingAlert((Boolean) newValue);
                    }
                    return true;
                });

        findPreference(ChessClockSettings.USE_TELEMETRY).setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    if (newValue instanceof Boolean) {
                        Events.get(getContext()).settingTelemetry((Boolean) newValue);
                    }
                    return true;
                });

        // Literal keys "themes", "agreement", "notices", "privacy" and "apps" must match the XML;
        // they are not shared constants in ChessClockSettings.
        findPreference("themes").setOnPreferenceClickListener(preference -> {
            // The instanceof check guards the cast below and keeps the action tied to
            // SettingsActivity.
            if (getActivity() instanceof SettingsActivity) {
                Events.get(getContext()).paletteOpened();
                startActivity(new Intent(getActivity(), PaletteActivity.class));
            }
            return true;
        });

        findPreference("agreement").setOnPreferenceClickListener(preference -> {
            if (getActivity() instanceof SettingsActivity) {
                ((SettingsActivity) getActivity()).agreement();
            }
            return true;
        });

        findPreference("notices").setOnPreferenceClickListener(preference -> {
            if (getActivity() instanceof SettingsActivity) {
                ((SettingsActivity) getActivity()).notices();
            }
            return true;
        });

        findPreference("privacy").setOnPreferenceClickListener(preference -> {
            if (getActivity() instanceof SettingsActivity) {
                ((SettingsActivity) getActivity()).privacy();
            }
            return true;
        });

        findPreference("apps").setOnPreferenceClickListener(preference -> {
            if (getActivity() instanceof SettingsActivity) {
                ((SettingsActivity) getActivity()).apps();
            }
            return true;
        });
    }
}
