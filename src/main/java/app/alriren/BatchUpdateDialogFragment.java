/*
 * Builds the batch status dialog for one sura, page or juz, chosen by the paging code (1 sura, 2
 * page, 3 juz) and item id from the arguments. A chip group in the inflated layout records the
 * picked status into two Ref holders that the Update button's BatchUpdateClickListener reads
 * later, while Close only dismisses. A confirmed choice reaches the Listener through
 * BatchUpdateConfirmListener. applyBottomSheetStyle is used in onStart and on the confirmation
 * dialog, so both sit full width at the bottom.
 */
package app.alriren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import logging.Logger;
import quran.QuranIndex;
import app.util.ThemeColors;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;

public final class BatchUpdateDialogFragment extends DialogFragment {

    public int sura;
    /**
     * Paging mode: 1 sura, 2 page, 3 juz; any other value is treated like a sura when building the
     * text and counting ayahs.
     */
    public int paging;
    public int aya;
    public int word;
    /**
     * Sura, page or juz number according to paging; for a page, BatchUpdateClickListener looks up
     * the page list at itemId - 1.
     */
    public int itemId;
    public Listener listener;
    public static final int ZERO = 0;

    /**
     * Placeholder values until onCreateDialog reads the arguments. Paging starts as 2, a page.
     */
    public BatchUpdateDialogFragment() {
        this.sura = -1;
        this.paging = 2;
        this.aya = -1;
        this.word = -1;
        this.itemId = -1;
    }

    /**
     * Receives a confirmed batch change: the paging mode, the item id and the status code 0, 1 or
     * 3 picked in the chips.
     */
    public interface Listener {
        void onHifzUpdated(int paging, int itemId, int status);
    }

    public static final class Factory {

        /**
         * Only PAGING and item_id are stored, so SURA, AYA and WORD read as 0 in onCreateDialog. The listener
         * is not in the bundle and is set only here.
         * SuraJuzListFragment, the listener, sets it again on a dialog that the system restores.
         */
        public static BatchUpdateDialogFragment newInstance(int paging, int itemId, Listener listener) {
            Bundle bundle = new Bundle();
            bundle.putInt("PAGING", paging);
            bundle.putInt("item_id", itemId);
            BatchUpdateDialogFragment batchUpdateDialogFragment = new BatchUpdateDialogFragment();
            batchUpdateDialogFragment.listener = listener;
            batchUpdateDialogFragment.setArguments(bundle);
            return batchUpdateDialogFragment;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog() returns a dialog only after onCreateDialog has built it, so the window
        // styling is applied here.
        Dialog dialog = getDialog();
        applyBottomSheetStyle(dialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        Bundle arguments = getArguments();
        // Arguments are required; a fragment created without them throws here.
        Intrinsics.checkNotNull(arguments);
        this.paging = arguments.getInt("PAGING");
        this.sura = arguments.getInt("SURA");
        this.aya = arguments.getInt("AYA");
        this.word = arguments.getInt("WORD");
        this.itemId = arguments.getInt("item_id");
        Logger.instance.log("Wordfrag %d, %d, %d, %d", new Object[]{Integer.valueOf(this.sura), Integer.valueOf(this.aya), Integer.valueOf(this.word), Integer.valueOf(this.itemId)});
        Intrinsics.checkNotNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = layoutInflater.inflate(R.layout.dialog_batch_hifz, null);
        ChipGroup chipGroup = (ChipGroup) view.findViewById(R.id.radioGroup);
        // Both refs are shared with the chip listener below and the Update button: the title
        // starts empty and the score starts null, which means no chip has been picked.
        Ref.ObjectRef progressTitleRef = new Ref.ObjectRef();
        progressTitleRef.element = "";
        Ref.ObjectRef progressScoreRef = new Ref.ObjectRef();
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The chip's status code (0, 1 or 3) and its name; no chip checked leaves no score.
            Chip chip = group.findViewById(checkedId);
            progressScoreRef.element = chip == null ? null : checkedId == R.id.radioThree ? 3 : checkedId == R.id.radioTwo ? 1 : 0;
            progressTitleRef.element = chip == null ? "" : chip.getText().toString();
        });
        Context context = getContext();
        int paging = this.paging;
        int itemId = this.itemId;
        StringBuilder sb = new StringBuilder();
        // Dialog text per paging: a page gives the page label, a space, text_no and the item id
        // with no space before it; a juz builds the same form with the juz label; 1 and any other
        // code give the sura's name.
        if (paging != 1) {
            if (paging == 2) {
                sb.append(context.getString(R.string.quran_page));
                sb.append(" ");
                sb.append(context.getString(R.string.text_no));
                sb.append(itemId);
            } else if (paging != 3) {
                sb.append(QuranIndex.getSuraName(App.Companion.getApp(), itemId));
            } else {
                sb.append(context.getString(R.string.quran_juz2));
                sb.append(" ");
                sb.append(context.getString(R.string.text_no));
                sb.append(itemId);
            }
        } else {
            sb.append(QuranIndex.getSuraName(App.Companion.getApp(), itemId));
        }
        String statusText = sb.toString();
        // Update does not apply the change; it opens the confirmation dialog built by
        // BatchUpdateClickListener.
        builder.setPositiveButton(view.getResources().getString(R.string.update), new BatchUpdateClickListener(progressScoreRef, this, statusText, progressTitleRef));
        String closeText = view.getResources().getString(R.string.close);
        // Kind 0 selects a branch that does nothing, so Close only dismisses the dialog.
        DismissClickListener dismissClickListener = new DismissClickListener(0);
        builder.setNegativeButton(closeText, dismissClickListener);
        builder.setTitle(getString(R.string.text_update_status) + " " + statusText);
        builder.setView(view);
        return builder.create();
    }

    // Shows the dialog as a full-width sheet at the bottom of the screen.
    public final void applyBottomSheetStyle(Dialog dialog) {
        WindowManager.LayoutParams attributes;
        Window window;
        Window backgroundWindow;
        Window animationWindow;
        // Each window step checks both the dialog and its window for null, so a missing dialog or
        // window leaves everything unchanged.
        if (dialog == null || (window = dialog.getWindow()) == null) {
            attributes = null;
        } else {
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // 80 is Gravity.BOTTOM, pinning the window to the bottom edge.
            attributes.gravity = 80;
        }
        if (dialog != null && (animationWindow = dialog.getWindow()) != null) {
            animationWindow.setWindowAnimations(R.style.BottomSheetDialogAnimation);
        }
        if (dialog != null && (backgroundWindow = dialog.getWindow()) != null) {
            backgroundWindow.setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundColor(getContext())));
        }
        if (dialog == null) {
            return;
        }
        Window layoutWindow = dialog.getWindow();
        if (layoutWindow != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to
            // the content.
            layoutWindow.setLayout(-1, -2);
        }
    }
}
