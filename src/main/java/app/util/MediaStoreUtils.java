/*
 * Wraps MediaStore operations on audio entries that are addressed by URI strings: creating a
 * pending entry, checking for an entry by display name and relative path, opening an output
 * stream, and clearing the pending flag. URIs ending in .zip are treated as plain file paths:
 * markNotPending skips them, and openOutputStream2 opens them with FileOutputStream. Below API 29,
 * streams open as files and the pending flag is left untouched.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kotlin.io.CloseableKt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.text.StringsKt;

import java.util.Objects;

public final class MediaStoreUtils {
    public static final void markNotPending(Context applicationContext, String uri) {
        // The is_pending column exists only from API 29, so older versions and .zip paths return
        // without an update.
        if (Build.VERSION.SDK_INT < 29) return;
        if (uri.endsWith(".zip")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("is_pending", Integer.valueOf(0));
        applicationContext.getContentResolver().update(Uri.parse(uri), values, null, null);
    }

    public static Uri audioContentUri(String volumeName) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT > 28) {
            // From API 29, the volume-specific URI is used, with "external" standing in for an
            // empty name. Older versions always get EXTERNAL_CONTENT_URI.
            contentUri = MediaStore.Audio.Media.getContentUri(volumeName.length() == 0 ? "external" : volumeName);
        } else {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return contentUri;
    }


    public static final OutputStream openOutputStream2(Context applicationContext, String uri) throws FileNotFoundException {
        final OutputStream stream;
        // The content resolver opens the entry in "rw" mode and throws FileNotFoundException if it
        // cannot. A null stream becomes a NullPointerException at requireNonNull.
        if (!uri.endsWith(".zip") && Build.VERSION.SDK_INT >= 29) {
            final ContentResolver resolver = applicationContext.getContentResolver();
            stream = resolver.openOutputStream(Uri.parse(uri), "rw");
            Objects.requireNonNull(stream);
        } else {
            stream = new FileOutputStream(uri);
        }
        return stream;
    }

    public static final String insertPendingAudio(Context applicationContext,
                                                  String fileName, String directory) {
        try {
            // relative_path is stored without the storage-root prefix, so audioExists must strip
            // the same prefix to match it.
            final String p = StringsKt.removePrefix(directory, "/storage/emulated/0/");
            Uri imageCollection = audioContentUri("");
            ContentResolver resolver = applicationContext.getContentResolver();
            ContentValues imageDetails = new ContentValues();
            imageDetails.put("_display_name", fileName);
            imageDetails.put("relative_path", p);
            imageDetails.put("mime_type", "audio/mp3");
            imageDetails.put("is_pending", 1);
            // Keeps a handle to the new audio to continue to update it
            // as pending.
            Uri insert = resolver.insert(imageCollection, imageDetails);
            // A null insert result throws here. The catch turns that into an empty string, which
            // callers treat as failure.
            String result = insert.toString();
            return result;
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    public static final boolean audioExists(Context applicationContext, String directory,
                                            String fileName) {
        // Matches by display name and by the directory with its storage-root prefix removed; only
        // the _id column is fetched.
        Cursor mediaCursor = applicationContext.getContentResolver().query(audioContentUri(""),
                new String[]{"_id"}, "_display_name=? AND relative_path = ?", new String[]{fileName,
                        StringsKt.removePrefix(directory, "/storage/emulated/0/")}, null);
        if (mediaCursor != null) {
            boolean found = true;
            Throwable cause = null;
            try {
                // The result is true when at least one row matches, and false for an empty result
                // or a null cursor.
                if (!mediaCursor.moveToFirst()) {
                    found = false;
                }
                mediaCursor.close();
            } catch (Throwable error) {
                cause = error;
                throw error;
            } finally {
                // closeFinally closes the cursor on every path. If an exception is in flight, a
                // failure to close is added to it as suppressed.
                CloseableKt.closeFinally(mediaCursor, cause);
            }
            return found;
        }
        return false;
    }
}
