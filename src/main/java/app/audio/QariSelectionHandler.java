/*
 * Bridges qari list events to the selector dialog. Selecting a qari opens a per-sura audio
 * download dialog for it. Choosing it as the default updates the dialog's current qari, the shared
 * setting, the stored preference and the on-screen label.
 */
package app.audio;

import android.os.Bundle;
import android.widget.TextView;

import org.dranerix.quranmemoriser.R;

import app.qari.Qari;
import app.settings.PellemexSettings;
import kotlin.jvm.internal.Intrinsics;

public final class QariSelectionHandler implements QariAdapter.QariListener {
    public final QariSelectDialog fragment;

    public QariSelectionHandler(QariSelectDialog qariSelectDialog) {
        this.fragment = qariSelectDialog;
    }

    @Override
    public final void onSelect(Qari item) {
        Intrinsics.checkNotNullParameter(item, "qariItem");
        int defaultValue = SuraAudioDownloadDialog.DEFAULT_VALUE;
        SuraAudioDownloadDialog suraAudioDownloadDialog = new SuraAudioDownloadDialog();
        Bundle bundle = new Bundle();
        // The qari travels as a Parcelable argument under "qari", so the download dialog can read
        // it back from its arguments, including after it is recreated.
        bundle.putParcelable("qari", item);
        suraAudioDownloadDialog.setArguments(bundle);
        suraAudioDownloadDialog.show(this.fragment.getParentFragmentManager(), "Audio");
    }

    @Override
    public final void onInfo(Qari item) {
        Intrinsics.checkNotNullParameter(item, "qariItem");
        this.fragment.currentQari = item;
        PellemexSettings.defaultQari = item.id;
        PellemexSettings.preferences.edit().putInt("defaultQari", PellemexSettings.defaultQari).apply();
        TextView selectedQariText = this.fragment.selectedQariText;
        // The label view may not exist yet, and in that case only the stored state is updated.
        if (selectedQariText != null) {
            selectedQariText.setText(this.fragment.getResources().getString(R.string.default_qari, new Object[]{this.fragment.currentQari.name}));
        }
    }
}
