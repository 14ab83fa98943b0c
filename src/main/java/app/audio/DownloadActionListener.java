/*
 * Turns per-sura actions from the sura list into download service intents. One action starts a
 * download of a single sura's full verse range for the dialog's qari. The other asks
 * QuranDownloadService to cancel downloads for that qari's URL. Both read the qari and the host
 * activity from the shared dialog, so the dialog must still be attached when either fires.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;

import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.utils.download.QuranDownloadService;

import app.download.DownloadIntents;
import quran.AyahCounts;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadActionListener implements SuraDownloadAdapter.DownloadListener {
    public final SuraAudioDownloadDialog dialog;

    public DownloadActionListener(SuraAudioDownloadDialog suraAudioDownloadDialog) {
        this.dialog = suraAudioDownloadDialog;
    }

    /**
     * suraIndex is zero-based: index 0 requests verses 1:1 through 1:N, where N is
     * AyahCounts.perSura[0], because the sura number is the index plus one.
     */
    public final void onProgressChanged(String title, int suraIndex) {
        Intrinsics.checkNotNullParameter(title, "title");
        String path = this.dialog.audioDirectory + this.dialog.getQariItem().path;
        SuraAudioDownloadDialog suraAudioDownloadDialog = this.dialog;
        Intent intent = DownloadIntents.create(suraAudioDownloadDialog.hostActivity, suraAudioDownloadDialog.getQariItem().getUrl(), path, title);
        SuraAudioDownloadDialog suraAudioDownloadDialog2 = this.dialog;
        intent.putExtra("startVerse", new SuraAyah(suraIndex + 1, 1));
        intent.putExtra("endVerse", new SuraAyah(suraIndex + 1, AyahCounts.perSura[suraIndex]));
        intent.putExtra("isGapless", suraAudioDownloadDialog2.getQariItem().isGapless());
        Context context = this.dialog.hostActivity;
        Intrinsics.checkNotNull(context);
        context.startService(intent);
    }

    public final void onStopRequested() {
        SuraAudioDownloadDialog suraAudioDownloadDialog = this.dialog;
        Intent intent = new Intent(suraAudioDownloadDialog.hostActivity, QuranDownloadService.class);
        // Cancellation is keyed by the qari URL, which is the same URL passed to DownloadIntents
        // when the download was started.
        intent.setAction("org.dranerix.quranmemoriser.CANCEL_DOWNLOADS");
        intent.putExtra("url", suraAudioDownloadDialog.getQariItem().getUrl());
        Context context = this.dialog.hostActivity;
        Intrinsics.checkNotNull(context);
        context.startService(intent);
    }
}
