/*
 * Handles the Update button of BatchUpdateDialogFragment by opening a second, confirmation dialog.
 * It reads the chip choice that the fragment's chip listener stored in the two shared refs, counts
 * the ayahs the chosen item covers, and puts that count, the item text and the status name into
 * the warning. OK goes on to BatchUpdateConfirmListener with the score; Cancel goes to a
 * DialogDismissListener.
 */
package app.alriren;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import annotation.DialogDismissListener;

import quran.QuranIndex;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.dranerix.quranmemoriser.R;

// Update button of the batch dialog: asks for confirmation before the chosen status is applied.
public final class BatchUpdateClickListener implements DialogInterface.OnClickListener {

    public final Ref.ObjectRef progressScoreRef;
    public final BatchUpdateDialogFragment fragment;
    public final String statusText;
    public final Ref.ObjectRef progressTitleRef;

    public BatchUpdateClickListener(Ref.ObjectRef progressScoreRef, BatchUpdateDialogFragment fragment, String statusText, Ref.ObjectRef progressTitleRef) {
        this.progressScoreRef = progressScoreRef;
        this.fragment = fragment;
        this.statusText = statusText;
        this.progressTitleRef = progressTitleRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int zero = BatchUpdateDialogFragment.ZERO;
        Ref.ObjectRef scoreRef = this.progressScoreRef;
        BatchUpdateDialogFragment dialogFragment = this.fragment;
        Ref.ObjectRef titleRef = this.progressTitleRef;
        Integer score = (Integer) scoreRef.element;
        // No chip checked leaves the score ref null, and then no confirmation is shown at all.
        if (score != null) {
            int intValue = score.intValue();
            Context context = dialogFragment.requireContext();
            String status = this.statusText;
            Intrinsics.checkNotNull(status);
            String progressTitle = (String) titleRef.element;
            int paging = dialogFragment.paging;
            int itemId = dialogFragment.itemId;
            // Ayah count by paging: 1 and any unknown mode take the sura's count, 2 takes the size
            // of the page list at zero-based index itemId - 1, and 3 counts absolute indices from
            // the juz's first to last ayah inclusive, so a start of 10 and an end of 14 give 5.
            int size = paging != 1 ? paging != 2 ? paging != 3 ? QuranIndex.getAyahCount(itemId) : (QuranIndex.getEndAyah(3, itemId).toAbsoluteIndex() - QuranIndex.getStartAyah(3, itemId).toAbsoluteIndex()) + 1 : QuranIndex.getPageAyahs(itemId - 1).size() : QuranIndex.getAyahCount(itemId);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(dialogFragment.getString(R.string.text_update_status) + " " + status);
            builder.setMessage(dialogFragment.getString(R.string.batch_update_warning, size, status, progressTitle));
            builder.setPositiveButton(dialogFragment.getString(R.string.ok), new BatchUpdateConfirmListener(dialogFragment, paging, intValue));
            DialogDismissListener dialogDismissListener = new DialogDismissListener(3);
            builder.setNegativeButton(dialogFragment.getString(R.string.cancel), dialogDismissListener);
            // The confirmation gets the same bottom-sheet placement, animation and background as
            // the fragment's own dialog.
            dialogFragment.applyBottomSheetStyle(builder.show());
        }
    }
}
