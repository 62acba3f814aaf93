/*
 * Shows a titled dialog for choosing a move count from 1 to 60, starting at the given value. On OK
 * it passes the chosen count to the listener; Cancel just dismisses.
 */
package com.zalvinex.byoyomi.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.zalvinex.byoyomi.R;

public class MovePickerDialog {

    public interface OnSelectListener {
        void onSelected(int moves);
    }

    private final AlertDialog mDialog;

    /**
     * The title comes from titleResId and is set on the layout's own title view, not through the
     * AlertDialog builder.
     */
    public MovePickerDialog(@NonNull Context context, @StringRes int titleResId, int moves, @NonNull OnSelectListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.move_picker_dialog, null);
        mDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();

        TextView titleView = dialogView.findViewById(R.id.move_dialog_title);
        titleView.setText(titleResId);

        final Button cancelView = dialogView.findViewById(R.id.picker_cancel);
        final Button okView = dialogView.findViewById(R.id.picker_ok);
        cancelView.setBackground(null);
        okView.setBackground(null);

        final NumberPicker movePicker = dialogView.findViewById(R.id.picker_moves);
        movePicker.setMaxValue(60);
        movePicker.setMinValue(1);
        movePicker.setValue(moves);

        cancelView.setOnClickListener(view -> mDialog.dismiss());
        // Dismisses first, then reports the picker's current value. Nothing is kept between
        // showings.
        okView.setOnClickListener(view -> {
            mDialog.dismiss();
            listener.onSelected(movePicker.getValue());
        });
    }

    public void show() {
        mDialog.show();
    }
}
