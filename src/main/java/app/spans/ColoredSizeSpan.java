/*
 * Combines a size change and a colour in one span object.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

/**
 * Draws its text in one colour at a proportion of the surrounding text size.
 */
public final class ColoredSizeSpan extends RelativeSizeSpan {
    public final int color;

    public ColoredSizeSpan(int color, float proportion) {
        super(proportion);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after the size is applied, overriding whatever colour the paint already had.
        ds.setColor(color);
    }
}
