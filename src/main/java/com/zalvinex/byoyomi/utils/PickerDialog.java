/*
 * Shows a dialog with hour, minute and second wheels preset from a TimeUtils.Tuple. On OK it hands
 * a new Tuple with the picked values to the listener. The hour wheel can be hidden for durations
 * shown as mm:ss, and Cancel dismisses without calling the listener.
 */
package com.zalvinex.byoyomi.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalvinex.byoyomi.R;

public class PickerDialog {

    public interface OnSelectListener {
        void onSelected(@NonNull TimeUtils.Tuple tuple);
    }

    private final AlertDialog mDialog;

    public PickerDialog(@NonNull Context context,
                        @NonNull TimeUtils.Tuple value,
                        @NonNull OnSelectListener listener, boolean showHours) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.picker_dialog, null);
        mDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();

        final Button cancelView = dialogView.findViewById(R.id.picker_cancel);
        final Button okView = dialogView.findViewById(R.id.picker_ok);
        cancelView.setBackground(null);
        okView.setBackground(null);

        final TextView hoursTitle = dialogView.findViewById(R.id.picker_hours_title);
        final NumberPicker hoursPicker = dialogView.findViewById(R.id.picker_hours);
        // Hours run from 0 to 24 and minutes and seconds from 0 to 59, matching the fields that
        // TimeUtils.toMillis adds up.
        hoursPicker.setMaxValue(24);
        hoursPicker.setMinValue(0);
        hoursPicker.setValue(value.hours);
        // GONE removes the hour wheel from the layout, but the wheel still holds value.hours and
        // is read on OK. Hidden hours therefore pass through unchanged instead of being reset to
        // 0.
        hoursTitle.setVisibility(showHours ? View.VISIBLE : View.GONE);
        hoursPicker.setVisibility(showHours ? View.VISIBLE : View.GONE);

        final NumberPicker minutesPicker = dialogView.findViewById(R.id.picker_minutes);
        minutesPicker.setMaxValue(59);
        minutesPicker.setMinValue(0);
        minutesPicker.setValue(value.minutes);

        final NumberPicker secondsPicker = dialogView.findViewById(R.id.picker_seconds);
        secondsPicker.setMaxValue(59);
        secondsPicker.setMinValue(0);
        secondsPicker.setValue(value.seconds);

        cancelView.setOnClickListener(view -> mDialog.dismiss());
        okView.setOnClickListener(view -> {
            mDialog.dismiss();
            // A fresh Tuple is built, so the value passed in is not modified. Example: wheels at
            // 1, 5, 0 yield 1h 5m 0s.
            TimeUtils.Tuple tuple = new TimeUtils.Tuple();
            tuple.hours = hoursPicker.getValue();
            tuple.minutes = minutesPicker.getValue();
            tuple.seconds = secondsPicker.getValue();
            listener.onSelected(tuple);
        });
    }

    public void show() {
        mDialog.show();
    }
}
