/*
 * Builds spannables covered end to end by a ColoredSizeSpan(0xff7f7f7f, 0.7f), either from a
 * message or from a byte count shown in megabytes.
 */
package app.util;

import android.text.Spannable;
import android.text.SpannableString;

import app.spans.ColoredSizeSpan;

public final class SpanFactory {

    public static SpannableString createSizeSpan(long size){
        // Divides by 1048576 and shows one decimal, so 1572864 gives " (1.5 MB)". The decimal
        // separator follows the default locale.
        SpannableString str = new SpannableString(" (" + String.format("%.1f", size / 1048576.0) + " MB)");
        str.setSpan(new ColoredSizeSpan(0xff7f7f7f, 0.7f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    public static SpannableString createGraySpan(String msg){
        SpannableString str = new SpannableString(msg);
        str.setSpan(new ColoredSizeSpan(0xff7f7f7f, 0.7f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;

    }


}
