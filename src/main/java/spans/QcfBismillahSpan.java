/*
 * Draws its text in one fixed Typeface. Setting the font in the measure state as well makes widths
 * and line breaks follow that font rather than the surrounding one.
 */
package spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its glyphs with the page font that holds the bismillah and sura frames.
 */
public final class QcfBismillahSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public QcfBismillahSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }
}
