/*
 * Handles the confirm button of a delete prompt by removing the dialog's qari audio directory and
 * then refreshing the download info the dialog displays.
 */
package app.audio;

import android.content.DialogInterface;

import app.util.FileUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SuraAudioDownloadDialog dialog;

    public DeleteConfirmListener(SuraAudioDownloadDialog suraAudioDownloadDialog) {
        this.dialog = suraAudioDownloadDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue = SuraAudioDownloadDialog.DEFAULT_VALUE;
        SuraAudioDownloadDialog suraAudioDownloadDialog = this.dialog;
        Intrinsics.checkNotNullParameter(suraAudioDownloadDialog, "this$0");
        // Deletion and refresh happen only when the base directory exists, so a second
        // confirmation finds nothing and leaves the dialog unchanged.
        if (suraAudioDownloadDialog.getBaseFile().exists()) {
            FileUtils.deleteRecursively(suraAudioDownloadDialog.getBaseFile());
            suraAudioDownloadDialog.updateInfo();
        }
    }
}
