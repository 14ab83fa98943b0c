/*
 * On confirmation, queues a download of the whole Quran for the dialog's qari by starting the
 * download service with an intent built by DownloadIntents and given a full verse range.
 */
package app.audio;

import android.content.DialogInterface;
import android.content.Intent;

import org.dranerix.quranmemoriser.data.model.SuraAyah;

import app.download.DownloadIntents;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final SuraAudioDownloadDialog dialog;

    public DownloadConfirmListener(SuraAudioDownloadDialog suraAudioDownloadDialog) {
        this.dialog = suraAudioDownloadDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue = SuraAudioDownloadDialog.DEFAULT_VALUE;
        SuraAudioDownloadDialog suraAudioDownloadDialog = this.dialog;
        Intrinsics.checkNotNullParameter(suraAudioDownloadDialog, "this$0");
        // Files go under the dialog's audio directory joined with the qari's own subpath, the same
        // layout used for per-sura downloads.
        String path = suraAudioDownloadDialog.audioDirectory + suraAudioDownloadDialog.getQariItem().path;
        boolean gapless = suraAudioDownloadDialog.getQariItem().isGapless();
        String name = suraAudioDownloadDialog.getQariItem().name;
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        Intent intent = DownloadIntents.create(suraAudioDownloadDialog.hostActivity, suraAudioDownloadDialog.getQariItem().getUrl(), path, name);
        intent.putExtra("startVerse", new SuraAyah(1, 1));
        // Sura 114 has six verses, so 1:1 to 114:6 spans the entire text.
        intent.putExtra("endVerse", new SuraAyah(114, 6));
        intent.putExtra("isGapless", gapless);
        suraAudioDownloadDialog.requireContext().startService(intent);
    }
}
