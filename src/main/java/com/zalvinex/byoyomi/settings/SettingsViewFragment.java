/*
 * Shows a single text view whose string resource id comes from the fragment arguments under ID;
 * when no id is passed the layout's own text stays.
 */
package com.zalvinex.byoyomi.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvinex.byoyomi.R;

public class SettingsViewFragment extends Fragment {
    /**
     * Argument key whose int value is a string resource id to display.
     */
    public static final String ID = SettingsViewFragment.class.getSimpleName() + "_ID";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_view_fragment, container, false);
        TextView textView = view.findViewById(R.id.setting_view_text);
        Bundle bundle = getArguments();
        // Zero is the missing-key default and is treated as no text, since setText(int) needs a
        // real resource id.
        if (bundle != null && bundle.getInt(ID, 0) != 0) {
            textView.setText(bundle.getInt(ID));
        }
        return view;
    }
}
