/*
 * Stand-in for the colour picker library, which no registry here serves: instead of a wheel, a
 * preview of the colour over one slider each for red, green and blue, starting at the initial
 * colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerView extends LinearLayout {
    /**
     * Only CIRCLE exists here, and no wheel is drawn; the library's WHEEL_TYPE also has FLOWER,
     * and its view draws the chosen wheel.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private static final int[] CHANNEL_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private final int mAlpha;
    private final SeekBar[] mChannels = new SeekBar[CHANNEL_COLORS.length];
    private final View mPreview;

    public ColorPickerView(Context context, int initialColor) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mAlpha = Color.alpha(initialColor);
        mPreview = new View(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, 3 * padding));

        int[] values = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < mChannels.length; i++) {
            SeekBar channel = new SeekBar(context);
            channel.setMax(255);
            channel.setProgress(values[i]);
            channel.setProgressTintList(ColorStateList.valueOf(CHANNEL_COLORS[i]));
            channel.setThumbTintList(ColorStateList.valueOf(CHANNEL_COLORS[i]));
            channel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mPreview.setBackgroundColor(getSelectedColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            mChannels[i] = channel;
            addView(channel);
        }
        mPreview.setBackgroundColor(getSelectedColor());
    }

    public int getSelectedColor() {
        return Color.argb(mAlpha, mChannels[0].getProgress(), mChannels[1].getProgress(),
                mChannels[2].getProgress());
    }
}
