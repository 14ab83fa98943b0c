/*
 * Holds an open SQLiteDatabase and supplies a SQLiteAssetHelper that keeps "madanilines.db", at
 * version 1, in the app's external files directory.
 */
package app.notedb;

import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.util.Objects;

import org.dranerix.quranmemoriser.App;

import timber.log.Timber;

public final class DatabaseHolder {

    public SQLiteDatabase database;

    public static final class Helper extends SQLiteAssetHelper {


        public Helper(App app) {
            // The directory lookup throws NullPointerException when the external files directory
            // is unavailable, so the helper is never built without one.
            super(app, "madanilines.db", requireExternalFilesDir(app).getAbsolutePath(), 1);
            setForcedUpgrade();
            // Timber.tag applies only to the next log call on this thread, which is the Timber.d
            // below.
            Timber.tag("DatabaseHelper  ");
            Timber.d("constructor %s", "madanilines.db");
        }
    }

    // Null-checks the external files directory before it is handed to the helper's super constructor
    private static File requireExternalFilesDir(App app) {
        File externalFilesDir = app.getExternalFilesDir(null);
        Objects.requireNonNull(externalFilesDir);
        return externalFilesDir;
    }
}
