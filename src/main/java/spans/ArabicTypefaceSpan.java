/*
 * Scales the text size by proportion and makes it bold for both measuring and drawing, so line
 * layout matches what is drawn. Drawing also sets the colour.
 */
package spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets off a sura's number or subtitle: its own colour, a proportion of the text size, and bold.
 */
public final class ArabicTypefaceSpan extends MetricAffectingSpan {
    public final int color;
    public final float proportion;

    public ArabicTypefaceSpan(int color, float proportion) {
        this.color = color;
        this.proportion = proportion;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Multiplies the size already in the paint: a proportion of 0.5 turns 40 px into 20 px,
        // and nested spans compound.
        paint.setTextSize(paint.getTextSize() * proportion);
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        updateMeasureState(ds);
        ds.setColor(color);
    }
}
