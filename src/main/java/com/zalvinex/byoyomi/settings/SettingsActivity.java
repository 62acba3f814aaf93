/*
 * Shows the settings list in settings_container and swaps in a text page or the apps page on
 * request, each pushed on the back stack so that Back or Up returns to the list.
 */
package com.zalvinex.byoyomi.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalvinex.byoyomi.R;

/**
 * Hosts the settings list. The text and app pages open over it, and back returns to the list.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only on a fresh start: after recreation the fragment manager restores whatever page was
        // showing, and adding the list again would cover it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so on a pushed page it pops back to the list, and on the
        // list it closes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void agreement() {
        showText(R.string.settings_agreement_text);
    }

    void notices() {
        showText(R.string.settings_notices_text);
    }

    void privacy() {
        showText(R.string.settings_privacy_text);
    }

    void apps() {
        show(new SettingsAppsFragment());
    }

    /**
     * The page reads its string resource id from its arguments under SettingsViewFragment.ID.
     */
    private void showText(@StringRes int text) {
        Bundle bundle = new Bundle();
        bundle.putInt(SettingsViewFragment.ID, text);
        Fragment fragment = new SettingsViewFragment();
        fragment.setArguments(bundle);
        show(fragment);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
