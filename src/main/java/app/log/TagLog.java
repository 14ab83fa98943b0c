/*
 * Builds log tags prefixed with "TRuntime." and writes one-argument formatted debug messages when
 * that tag is loggable at DEBUG.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class TagLog {

    /**
     * value is the format argument and name is the tag suffix.
     */
    public static void logFormatted(Object value, String name, String format) {
        if (Log.isLoggable(tag(name), Log.DEBUG)) {
            Log.d(tag(name), String.format(format, value));
        }
    }

    public static String tag(String name) {
        // Below API 26 the tag is cut to 23 characters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String resultTag = "TRuntime.".concat(name);
            // "TRuntime." is 9 characters, so a 22-character name gives 31 characters, cut to the
            // first 23.
            if (resultTag.length() > 23) {
                resultTag = resultTag.substring(0, 23);
            }

            return resultTag;
        }

        return "TRuntime.".concat(name);
    }
}
