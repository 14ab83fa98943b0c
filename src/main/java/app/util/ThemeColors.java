/*
 * Resolves colors from the style that PellemexSettings.theme selects, reading one attribute
 * through obtainStyledAttributes and recycling the TypedArray afterwards. Accent and primary
 * colors are kept in static fields after their first lookup, and the other colors are read on
 * every call.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;

import org.dranerix.quranmemoriser.R;

import app.settings.PellemexSettings;

public final class ThemeColors {
    public static int cachedPrimaryColor;
    public static int cachedAccentColor;

    public static int getAccentColor(final Context context) {
        // 0 means "not cached", so an accent that resolves to 0, or is missing and defaults to 0,
        // is looked up again on each call. Nothing in this class resets the cached value when the
        // theme changes.
        if (cachedAccentColor == 0) {
            TypedArray a = context.obtainStyledAttributes(getThemeResId(), new int[]{R.attr.colorAccent});
            cachedAccentColor = a.getColor(0, 0);
            a.recycle();
        }
        return cachedAccentColor;
    }

    public static int getTextColor(final Context context) {
        // This color is not cached, so it always follows the current theme setting.
        TypedArray a = context.obtainStyledAttributes(getThemeResId(), new int[]{android.R.attr.textColor});
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int getBackgroundColor(final Context context) {
        TypedArray a = context.obtainStyledAttributes(getThemeResId(), new int[]{android.R.attr.colorBackground});
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int getPrimaryColor(final Context context) {
        // Primary uses the same zero-means-unset cache as the accent color.
        if (cachedPrimaryColor == 0) {
            TypedArray a = context.obtainStyledAttributes(getThemeResId(), new int[]{R.attr.colorPrimary});
            cachedPrimaryColor = a.getColor(0, 0);
            a.recycle();
        }
        return cachedPrimaryColor;
    }

    public static int getPrimaryLightColor(final Context context) {
        TypedArray a = context.obtainStyledAttributes(getThemeResId(), new int[]{R.attr.colorPrimaryLight});
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Maps PellemexSettings.theme to a style. The value 2 and any unlisted value fall through to the
     * green theme.
     */
    public static int getThemeResId() {
        switch (PellemexSettings.theme) {
            case 0:
                return R.style.Theme_White;
            case 1:
                return R.style.Theme_Black;
            case 3:
                return R.style.Theme_Brown;
            case 4:
                return R.style.Theme_DarkBlue;
            default:
                return R.style.Theme_Green;
        }
    }
}
