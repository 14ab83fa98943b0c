/*
 * getWritableDatabase() keeps one open handle and returns it until close() drops it; the next call
 * reopens the file and repeats the version check. getReadableDatabase() returns that same
 * read-write handle. The asset is first written to a .part file and then renamed, so a failed copy
 * leaves no half-written database behind.
 */
package com.readystatesoftware.sqliteasset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for com.readystatesoftware.sqliteasset:sqliteasset, which Maven Central does not serve:
 * written from this app's callers, with only the members they use. On first open it copies
 * assets/databases/&lt;name&gt; into the storage directory and opens the copy; the shipped file
 * carries its version as user_version. setForcedUpgrade() makes a copy whose version is below the
 * helper's version be replaced by the shipped one.
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {
    private static final String ASSET_DIR = "databases";

    private final Context context;
    private final String name;
    private final String storageDirectory;
    /** The version the shipped database has. */
    private final int version;
    /** A stored copy below this version is replaced by the shipped one; 0 keeps any copy. */
    private int upgradeVersion;
    private SQLiteDatabase database;

    public SQLiteAssetHelper(Context context, String name, String storageDirectory, int version) {
        super(context, name, null, version);
        this.context = context;
        this.name = name;
        this.storageDirectory = storageDirectory != null
                ? storageDirectory : context.getApplicationInfo().dataDir + "/databases";
        this.version = version;
    }

    public void setForcedUpgrade() {
        upgradeVersion = version;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = new File(storageDirectory, name);
        if (!file.exists()) {
            copyFromAssets(file);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        if (db.getVersion() < upgradeVersion) {
            db.close();
            copyFromAssets(file);
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        onOpen(db);
        database = db;
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    private void copyFromAssets(File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new SQLiteException("Cannot create " + dir);
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            part.delete();
            throw new SQLiteException("Missing " + ASSET_DIR + "/" + name + " in the assets", e);
        }
        if (!part.renameTo(file)) {
            throw new SQLiteException("Cannot write " + file);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
