/*
 * Formats integers with the default locale's NumberFormat. It keeps one static formatter and
 * rebuilds it only on first use or after Locale.getDefault changes. The class also holds a list of
 * bundled font file names.
 */
package app.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class LocalizedNumbers {
    public static final String[] FONT_FILES = {"qalam.ttf",
            "hafs.otf",
            "me_quran.ttf",
            "AmiriQuran.ttf",
            "noorehira.ttf",
            "noorehuda.ttf",
            "noorehidayat.ttf"};
    public static NumberFormat formatter;
    public static Locale formatterLocale;

    public static String formatLocalized(int number) {
        Locale locale = Locale.getDefault();
        if (formatter == null || !locale.equals(formatterLocale)) {
            formatter = NumberFormat.getInstance(locale);
            // Fraction digits have no effect on the int values passed in here.
            formatter.setMaximumFractionDigits(1);
            formatterLocale = locale;
        }
        return formatter.format(number);
    }
}
