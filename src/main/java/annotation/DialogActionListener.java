/*
 * Handles the positive button of two kinds of confirm dialog, picked by mode. Mode 0 logs a
 * "note_removed" event and launches a DeleteNoteCoroutine for the note on the view model's scope.
 * Any other mode deletes the downloaded audio of one sura and then refreshes the adapter. The
 * three Object fields hold different values in each mode, so each branch casts them to the types
 * it expects. A mismatch throws ClassCastException when the button is clicked.
 */
package annotation;

import android.content.DialogInterface;

import analytics.Analytics;
import app.audio.SuraDownloadAdapter;
import app.util.FileUtils;
import app.viewmodel.DeleteNoteCoroutine;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode; // 0 = remove a note; otherwise delete a downloaded sura

    /**
     * In mode 0 these are the event label, the NotesFragment and the Note. Otherwise they are the
     * adapter, the audio folder File and the view holder.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogActionListener(Object first, Object item, Object item2, int mode) {
        this.mode = mode;

        this.first = first;
        this.second = item;
        this.third = item2;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (this.mode) {

            case 0:

                String string = (String) first;
                NotesFragment notesFragment = (NotesFragment) second;
                Note note = (Note) third;
                int i2 = NotesFragment.DEFAULT_VIEW;

                Analytics.logEvent("note_removed", string);


                QuranViewModel quranViewModel = (QuranViewModel) notesFragment.viewModel.getValue();
                // The click handler returns before the coroutine runs to completion, and it passes
                // no result back.
                BuildersKt.launch(quranViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteNoteCoroutine(quranViewModel, note, null));

                return;



            default:

            SuraDownloadAdapter suraDownloadAdapter = (SuraDownloadAdapter) first;
            File file = (File) second;
            SuraDownloadAdapter.SuraViewHolder viewHolder = (SuraDownloadAdapter.SuraViewHolder) third;

            // Gapless audio removes one file named from the holder's position plus one. Per-ayah audio
            // removes a whole folder named by that number.
            if (suraDownloadAdapter.qari.isGapless()) {
                StringBuilder sb = new StringBuilder();
                // Adapter positions start at 0 and sura numbers at 1, so position 0 names sura 1.
                int a2 = viewHolder.getBindingAdapterPosition() + 1;

                String format;

                // Pads the number to three digits. For example, 7 gives "007.mp3", 42 gives
                // "042.mp3" and 114 gives "114.mp3".
                if (a2 < 10) {
                    format = "00" + a2;
                } else if (a2 < 100) {
                    format = "0" + a2;
                } else {
                    format = String.valueOf(a2);
                }

                String fileName = sb.append(format).append(".mp3").toString();
                new File(file, fileName).delete();

            } else {


                // This path has no padding, so position 6 gives the folder "7".
                String d = String.valueOf(viewHolder.getBindingAdapterPosition() + 1);

                File suraDir = new File(file, d);

                FileUtils.deleteRecursively(suraDir);

            }
            // Rebinds every row, not only the one removed, so each row shows its current download
            // state.
            suraDownloadAdapter.notifyDataSetChanged();

            return;



        }

    }
}
