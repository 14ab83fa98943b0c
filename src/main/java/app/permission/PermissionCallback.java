package app.permission;

import java.util.List;

/**
 * Told how a {@link PermissionRequest} ended.
 */
public interface PermissionCallback {
    /** Every permission asked for is granted. */
    void onPermissionsGranted();

    /** Some were refused: permissions lists them, the token holds the request to ask again. */
    void onPermissionsDenied(PermissionToken token, List permissions);
}
