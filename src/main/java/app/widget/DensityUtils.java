/*
 * Converts dp to pixels as densityDpi / 160 × dp; for example, 2 dp at 320 dpi gives 4 px.
 */
package app.widget;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DensityUtils {
    static {
        new SimpleDateFormat("dd-MM-yy", Locale.US);
    }

    public static float dpToPx(float dp, Context context) {
        return (context.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
    }
}
