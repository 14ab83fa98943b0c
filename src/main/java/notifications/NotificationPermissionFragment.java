/*
 * Shows a dialog with two buttons. Allow is handled by an ActionClickListener given action number
 * 2 and this fragment; Not now only dismisses. PermissionCallback receives Android's answer to the
 * request and logs a granted or a denied event to Analytics.
 */
package notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import analytics.Analytics;
import app.dialogs.ActionClickListener;
import app.permission.PermissionToken;

import org.dranerix.quranmemoriser.R;

/**
 * Explains why the app wants to post notifications; Allow asks Android for POST_NOTIFICATIONS.
 */
public final class NotificationPermissionFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its own
        // window.
        View view = inflater.inflate(R.layout.dialog_notification_permission, container, false);
        view.findViewById(R.id.btnAllow).setOnClickListener(new ActionClickListener(2, this));
        // Dismissing here never asks Android, so no PermissionCallback method runs and no
        // permission event is logged.
        view.findViewById(R.id.btnNotNow).setOnClickListener(v -> dismiss());
        return view;
    }

    /** Hears Android's answer, after this dialog has gone. */
    public static final class PermissionCallback implements app.permission.PermissionCallback {
        public final NotificationPermissionFragment fragment;

        public PermissionCallback(NotificationPermissionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPermissionsGranted() {
            Analytics.logEvent("notification_permission_granted");
        }

        @Override
        public void onPermissionsDenied(PermissionToken token, List permissions) {
            Analytics.logEvent("notification_permission_denied");
        }
    }
}
