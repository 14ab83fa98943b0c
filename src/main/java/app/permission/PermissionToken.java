/*
 * The denied list is copied, so later changes to the list passed in leave the token unchanged; the
 * request is kept as the same object, not copied.
 */
package app.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Handed to {@link PermissionCallback#onPermissionsDenied}: the request that was refused and the
 * permissions refused, so that the callback can explain them and ask again.
 */
public final class PermissionToken {
    public final PermissionRequest request;
    public final ArrayList<String> denied;

    public PermissionToken(PermissionRequest request, List<String> denied) {
        this.request = request;
        this.denied = new ArrayList<>(denied);
    }
}
