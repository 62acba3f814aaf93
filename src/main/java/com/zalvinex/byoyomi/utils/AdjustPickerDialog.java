/*
 * Builds a dialog for picking a signed time adjustment of up to 59:59 and reports it to a listener
 * when OK is pressed. Callers show it through dialog(). Cancel only dismisses, so the listener is
 * not called in that case.
 */
package com.zalvinex.byoyomi.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalvinex.byoyomi.R;

public class AdjustPickerDialog {

    public interface OnSelectListener {
        void onSelected(int sign, @NonNull TimeUtils.Tuple tuple);
    }

    private final AlertDialog mDialog;

    public AdjustPickerDialog(@NonNull Context context, @NonNull OnSelectListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.adjust_picker_dialog, null);
        mDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.play_adjust_dialog_message)
                .setView(dialogView)
                .create();

        final Button cancelView = dialogView.findViewById(R.id.picker_cancel);
        final Button okView = dialogView.findViewById(R.id.picker_ok);
        cancelView.setBackground(null);
        okView.setBackground(null);

        // Index 0 shows "-" and index 1 shows "+". The OK handler maps them to -1 and +1, and the
        // dialog opens on "+".
        final NumberPicker signPicker = dialogView.findViewById(R.id.picker_sign);
        signPicker.setMinValue(0);
        signPicker.setMaxValue(1);
        signPicker.setValue(1);
        signPicker.setWrapSelectorWheel(true);
        String[] displayedSigns = { "-", "+" };
        signPicker.setDisplayedValues(displayedSigns);

        final NumberPicker minutesPicker = dialogView.findViewById(R.id.picker_minutes);
        minutesPicker.setMaxValue(59);
        minutesPicker.setMinValue(0);
        minutesPicker.setValue(0);

        final NumberPicker secondsPicker = dialogView.findViewById(R.id.picker_seconds);
        secondsPicker.setMaxValue(59);
        secondsPicker.setMinValue(0);
        // Together with the minutes wheel, the dialog opens preset to +00:15.
        secondsPicker.setValue(15);

        cancelView.setOnClickListener(view -> mDialog.dismiss());
        // The dialog closes before the listener runs, and hours are always 0. Example: "-", 2, 30
        // gives onSelected(-1, 0h 2m 30s).
        okView.setOnClickListener(view -> {
            mDialog.dismiss();
            TimeUtils.Tuple tuple = new TimeUtils.Tuple();
            tuple.hours = 0;
            tuple.minutes = minutesPicker.getValue();
            tuple.seconds = secondsPicker.getValue();
            listener.onSelected(signPicker.getValue() == 0 ? -1 : 1, tuple);
        });
    }

    public AlertDialog dialog() {
        return mDialog;
    }

}
