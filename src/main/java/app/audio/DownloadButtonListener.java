/*
 * Handles the three callbacks of one sura row's download button in SuraDownloadAdapter, bound to
 * that row's holder and its audio file. An info click goes through ClickDispatcher, a download
 * click asks the adapter's listener to stop, and a remove click opens a confirmation whose
 * positive button passes the adapter, file and holder to DialogActionListener.
 */
package app.audio;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import annotation.DialogActionListener;
import annotation.DialogDismissListener;

import java.io.File;
import java.util.Arrays;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.widgets.DownloadButtonProgress;

public final class DownloadButtonListener implements DownloadButtonProgress.ButtonListener {
    public final SuraDownloadAdapter owner;

    public final SuraDownloadAdapter.SuraViewHolder holder;
    public final File file;

    public DownloadButtonListener(SuraDownloadAdapter downloadAdapter, SuraDownloadAdapter.SuraViewHolder suraViewHolder, File filePath) {
        this.owner = downloadAdapter;
        this.holder = suraViewHolder;
        this.file = filePath;
    }

    @Override
    public final void onInfoClick(View view) {
        // An idle row's button downloads its sura.
        new ClickDispatcher(owner, 0, holder).onClick(view);
    }

    @Override
    public final void onDownloadClick(View view) {
        holder.getAdapterPosition();
        // The stop request goes to the adapter's listener without any row position.
        owner.listener.onStopRequested();
    }

    @Override
    public final void onRemoveClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle(R.string.remove_dlg_title);
        String message = owner.context.getString(R.string.remove_dlg_msg);
        // The holder's position at the moment of the click picks the sura name shown in the
        // message.
        int adapterPosition = holder.getAdapterPosition();
        String message2 = String.format(message, Arrays.copyOf(new Object[]{owner.suraNames[adapterPosition]}, 1));
        builder.setMessage(message2);
        // Deletion is left to the positive button's DialogActionListener, so nothing is removed
        // until the user confirms.
        builder.setPositiveButton(R.string.remove_button, new DialogActionListener(owner, file, holder, 1));
        DialogDismissListener dialogInterfaceOnClickListener = new DialogDismissListener(2);
        builder.setNegativeButton(R.string.cancel, dialogInterfaceOnClickListener);
        builder.show();
    }
}
