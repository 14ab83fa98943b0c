/*
 * Computes the audio root afresh on each call from the API level and the storage state. Only the
 * path string is built; no folder is created here.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import org.dranerix.quranmemoriser.App;

/**
 * Where recitations are kept. From API 29 that is Music/quran_memoriser/audio on the shared
 * storage, where the start-up migration (MainActivity) moves them through MediaStore; before, the
 * "audio" folder of the app's external files (its internal files when there is no external
 * storage), where the migration copies them. Each reciter has its folder (Qari.path) in it.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The audio root, ending with a separator. */
    public static String rootDir() {
        // SDK_INT > P means API 29 and up: on API 29 this gives <Music>/quran_memoriser/audio/,
        // while API 28 takes the app folder below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                    + File.separator + "quran_memoriser" + File.separator + "audio" + File.separator;
        }
        Context context = App.app;
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is then used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath() + File.separator + "audio" + File.separator;
    }
}
