/*
 * An InputFilter that rejects any edit unless the resulting text parses as an integer from 1 to
 * max, or from max to 1 when max is 1 or less.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberRangeFilter implements InputFilter {

    public final int max;

    public NumberRangeFilter(int max) {
        this.max = max;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int input = 0;
        try {
            // Value the field would hold after this edit
            input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length()));

            if (max > 1) {
                if (input >= 1 && input <= max)
                    return null;
            } else {
                if (input >= max && input <= 1)
                    return null;
            }
        } catch (NumberFormatException ignored) {
        }
        // Returning "" discards the edit. Non-numbers, and an empty field after deleting every
        // digit, end up here.
        return "";
    }
}
