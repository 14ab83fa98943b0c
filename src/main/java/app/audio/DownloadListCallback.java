/*
 * Receives the outcome of a permission request for the qari picker. On success it builds a
 * QariAdapter over the fragment's qari items and storage base path and installs it in the list. On
 * refusal it hands the token and the refused permissions to PermissionUtils together with the
 * fragment's context.
 */
package app.audio;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionCallback;
import app.permission.PermissionToken;
import app.util.PermissionUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Rebuilds the qari list once the storage permission is granted, and explains a refusal.
 */
public final class DownloadListCallback implements PermissionCallback {
    public final QariSelectDialog fragment;

    public DownloadListCallback(QariSelectDialog qariSelectDialog) {
        this.fragment = qariSelectDialog;
    }

    @Override
    public final void onPermissionsGranted() {
        int defaultPosition = QariSelectDialog.DEFAULT_POSITION;
        QariSelectDialog fragment2 = this.fragment;
        Context context = fragment2.getContext();
        // The adapter stays null when the fragment has no context or base path yet, and setting a
        // null adapter leaves the list empty rather than showing stale rows.
        QariAdapter qariAdapter = null;
        if (context != null) {
            String basePath = fragment2.basePath;
            if (basePath != null) {
                qariAdapter = new QariAdapter(context, fragment2.qariItems, basePath, new QariSelectionHandler(fragment2));
            }
        }
        RecyclerView recyclerView = fragment2.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(qariAdapter);
        }
    }

    @Override
    public final void onPermissionsDenied(PermissionToken token, List list) {
        Context context = this.fragment.getContext();
        Intrinsics.checkNotNull(context);
        PermissionUtils.registerPermissions(token, list, context);
    }
}
