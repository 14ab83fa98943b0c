/*
 * Turns the seekbar's 0-based progress into values that start at minValue. setSelectedMinValue
 * sets the range and the position, and getSelectedMinValue reads the value back.
 */
package org.dranerix.quranmemoriser.widgets.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seekbar over the values minValue..maxValue (ayah numbers) with one thumb, the selected value.
 * The bounds take effect at the next setSelectedMinValue.
 */
public class DrawableSeekbar extends AppCompatSeekBar {
    public float minValue = 1f;
    public float maxValue = 1f;
    public float absoluteMinValue = 1f;
    public float absoluteMaxValue = 1f;

    public DrawableSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedMinValue(float value) {
        // The range is read fresh each time. With min 1, max 7 and value 5, max becomes 6 and
        // progress becomes 4, and getSelectedMinValue then returns 5.0.
        setMax(Math.round(maxValue - minValue));
        setProgress(Math.round(value - minValue));
    }

    public Number getSelectedMinValue() {
        return minValue + getProgress();
    }
}
