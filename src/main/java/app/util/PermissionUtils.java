/*
 * Groups the storage permission constants with the handler run when they are refused; that handler
 * only shows a long toast from the given context.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

import org.dranerix.quranmemoriser.R;

import app.permission.PermissionToken;

/**
 * The storage permissions that the audio screens ask for through app.permission.PermissionRequest
 * (READ_MEDIA_AUDIO from Android 13), and what is done when they are refused.
 */
public final class PermissionUtils {
    /** Asked for before Android 13. */
    public static final String[] LEGACY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionUtils() {
    }

    /** Tells the user that the recitations need the storage permission. */
    public static void registerPermissions(PermissionToken token, List<?> permissions, Context context) {
        // Shown with LENGTH_LONG; nothing is requested again here.
        Toast.makeText(context, R.string.storage_permission_needed, Toast.LENGTH_LONG).show();
    }
}
