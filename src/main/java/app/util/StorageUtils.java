package app.util;

import android.content.Context;

import java.io.File;

import org.dranerix.quranmemoriser.App;

/**
 * Where recitations are kept: the "audio" folder of the app's external files (its internal files
 * when there is no external storage). Each reciter has its folder (Qari.path) in it.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The audio root, ending with a separator. */
    public static String rootDir() {
        Context context = App.app;
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath() + File.separator + "audio" + File.separator;
    }
}
