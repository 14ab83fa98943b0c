/*
 * Holds text display settings for a custom text view, starting from fixed defaults and overwritten
 * by XML attributes through readAttributes. alignmentFor maps a view's text alignment, and in
 * gravity mode its horizontal gravity, to a Layout.Alignment. applyGravity fills in missing
 * gravity axes and reports whether the stored gravity changed.
 */
package app.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.ViewCompat;

import org.dranerix.quranmemoriser.R;

public final class TextLayoutAttributes {
    public int gravity;
    public float spacingMultiplier;

    public CharSequence text;
    public int ellipsizeWidth;
    public int maxWidth, maxHeight;
    public int padding;
    public int textColor, textSize;
    public int startOffset;

    /**
     * textSize defaults to 15, in pixels like the value readAttributes reads; readAttributes never
     * sets maxWidth.
     */
    public TextLayoutAttributes() {
        spacingMultiplier = 1f;
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
        ellipsizeWidth = -1;
        textColor = Color.BLACK;
        textSize = 15;
    }

    public static Layout.Alignment alignmentFor(final View view, final int gravity) {
        final Layout.Alignment alignment;
        switch (view.getTextAlignment()) {
            case View.TEXT_ALIGNMENT_GRAVITY: {
                // RELATIVE_HORIZONTAL_GRAVITY_MASK keeps the relative flag, so END and RIGHT
                // arrive as distinct cases; for example CENTER gives ALIGN_CENTER, while unset
                // horizontal bits give ALIGN_NORMAL.
                switch (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                       alignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case Gravity.END:
                    case Gravity.RIGHT:
                       alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        break;
                    case Gravity.START:
                    case Gravity.LEFT:
                    default:
                       alignment = Layout.Alignment.ALIGN_NORMAL;
                }
                break;
            }
            case View.TEXT_ALIGNMENT_VIEW_START:
                // the layout direction is queried but does not change the result
                ViewCompat.getLayoutDirection(view);
            case View.TEXT_ALIGNMENT_TEXT_START:
               alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            // Falls through to ALIGN_OPPOSITE, the same result as TEXT_END.
            case View.TEXT_ALIGNMENT_VIEW_END:
                ViewCompat.getLayoutDirection(view);
            case View.TEXT_ALIGNMENT_TEXT_END:
               alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case View.TEXT_ALIGNMENT_CENTER:
               alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
               alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        return alignment;
    }

    public void readAttributes(final Context c, final AttributeSet set) {
        // The index values 0 to 7 are positions in the R.styleable.ArabicFastTextView array. Only attributes present in
        // the set are visited, so absent ones keep their current values.
        final TypedArray a = c.getTheme().obtainStyledAttributes(set, R.styleable.ArabicFastTextView, -1, -1);
        final int size = a.getIndexCount();
        for (int i = 0, index; i < size; i++) {
            // The fallback defaults apply only when a present attribute cannot be resolved;
            // dimensions come back as whole pixels, so sp and dp values are converted.
            if ((index = a.getIndex(i)) == 3) gravity = a.getInt(index, Gravity.TOP | Gravity.LEFT);
            else if (index == 4) text = a.getText(index);
            else if (index == 2) ellipsizeWidth = a.getInt(index, ellipsizeWidth);
            else if (index == 5) maxHeight = a.getInt(index, Integer.MAX_VALUE);
            else if (index == 1) textColor = a.getColor(index, Color.BLACK);
            else if (index == 0) textSize = a.getDimensionPixelSize(index, 15);
            else if (index == 6) padding = a.getDimensionPixelSize(index, padding);
            else if (index == 7) spacingMultiplier = a.getFloat(index, spacingMultiplier);
        }
        // The TypedArray must be recycled once, after all values are read.
        a.recycle();
    }

    public boolean applyGravity(final int gravity) {
        // Missing axes are filled in: 0 becomes START and TOP, CENTER_VERTICAL becomes
        // CENTER_VERTICAL and START, and LEFT keeps LEFT but gains TOP.
        final int gravity0 = gravity | ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0 ? Gravity.START : 0) | ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0 ? Gravity.TOP : 0);
        // Since the horizontal bits always match when the whole values are equal, this returns
        // true exactly when the normalised gravity differs from the stored one; with TOP and START
        // stored, applyGravity(0) returns false.
        final boolean b = (gravity0 == this.gravity) ? ((gravity0 & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) != (this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)) : true;
        this.gravity = gravity0;
        return b;
    }
} // TextLayoutAttributes
