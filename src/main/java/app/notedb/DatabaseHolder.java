package app.notedb;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.dranerix.quranmemoriser.App;

/**
 * Holds an open SQLiteDatabase and the helper for madanilines.db.
 */
public final class DatabaseHolder {

    public SQLiteDatabase database;

    public final class DatabaseHelper extends ua.a_2 {


        public DatabaseHelper(App app) {
            // The database sits in the app's external files directory at version 1. The directory
            // is computed in a static helper because instance code cannot run before super.
            super(app, "madanilines.db", requireExternalFilesDir(app).getAbsolutePath(), 1);
            x = r;
            fb.a_2.a_3 logger = fb.a_2.a;
            logger.c("DatabaseHelper  ");
            logger.a("constructor %s", "madanilines.db");
        }
    }

    // Null-checks the external files directory before it is handed to the helper's super constructor
    private static File requireExternalFilesDir(App app) {
        File externalFilesDir = app.getExternalFilesDir(null);
        o8.i_2.c(externalFilesDir);
        return externalFilesDir;
    }
}
