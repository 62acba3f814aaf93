/*
 * Stand-in for the colour picker library, which no registry here serves: builds a dialog around a
 * ColorPickerView that starts at the initial colour and hands the chosen colour to the positive
 * button. The wheel type and density of the real wheel have no part in the sliders.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    private int mInitialColor;
    private CharSequence mPositiveText;
    private ColorPickerClickListener mPositiveListener;

    private ColorPickerDialogBuilder(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        mInitialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        ColorPickerView view = new ColorPickerView(mContext, mInitialColor);
        mBuilder.setView(view);
        if (mPositiveListener != null) {
            mBuilder.setPositiveButton(mPositiveText, (dialog, which) -> {
                int color = view.getSelectedColor();
                mPositiveListener.onClick(dialog, color, new Integer[]{color});
            });
        }
        return mBuilder.create();
    }
}
