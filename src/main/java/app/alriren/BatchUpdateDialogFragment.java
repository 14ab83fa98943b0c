package app.alriren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import logging.Logger;
import quran.QuranIndex;
import app.ui.ChipCheckedListener;
import app.util.ThemeColors;

import com.google.android.material.chip.ChipGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;

/**
 * Chooser for setting one memorisation status on a whole sura (paging 1), page (2) or juz (3) at
 * once. Any other paging value is treated as a sura.
 */
public final class BatchUpdateDialogFragment extends DialogFragment {

    public int sura;
    public int paging;
    public int aya;
    public int word;
    public int itemId;
    public Listener listener;
    public static final int ZERO = 0;

    /**
     * Placeholder values until o0 reads the arguments. Paging starts as 2, a page.
     */
    public BatchUpdateDialogFragment() {
        this.sura = -1;
        this.paging = 2;
        this.aya = -1;
        this.word = -1;
        this.itemId = -1;
    }

    public interface Listener {
        void onHifzUpdated(int paging, int itemId, int status);
    }

    public static final class Factory {

        /**
         * Only PAGING and item_id are stored, so SURA, AYA and WORD read as 0 in o0. The listener
         * is not in the bundle and is set only here.
         */
        public static BatchUpdateDialogFragment newInstance(int paging, int itemId, Listener listener) {
            Bundle bundle = new Bundle();
            bundle.putInt("PAGING", paging);
            bundle.putInt("item_id", itemId);
            BatchUpdateDialogFragment batchUpdateDialogFragment = new BatchUpdateDialogFragment();
            batchUpdateDialogFragment.listener = listener;
            batchUpdateDialogFragment.i0(bundle);
            return batchUpdateDialogFragment;
        }
    }

    @Override
    public final void H(Context context) {
        super.H(context);
    }

    @Override
    public final void Y() {
        // Reapplies the sheet style to the fragment's own dialog each time this override runs.
        super.Y();
        Dialog dialog = i0;
        applyBottomSheetStyle(dialog);
    }

    @Override
    public final Dialog o0() {
        FragmentActivity activity = k();
        LayoutInflater layoutInflater = e0().getLayoutInflater();
        Bundle arguments = this.g_4;
        // Arguments are required; a fragment not built through Factory fails here.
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
        // Title starts empty and score null. The chip listener fills both, and the Update button
        // reads them when tapped.
        Ref.ObjectRef progressTitleRef = new Ref.ObjectRef();
        progressTitleRef.element = "";
        Ref.ObjectRef progressScoreRef = new Ref.ObjectRef();
        chipGroup.setOnCheckedChangeListener(new ChipCheckedListener(progressScoreRef, progressTitleRef, this, 3));
        Context context = n();
        int paging = this.paging;
        int itemId = this.itemId;
        StringBuilder sb = new StringBuilder();
        // Page and juz titles read as label, "no." and the number; sura and any unknown paging use
        // the sura name.
        if (paging != 1) {
            if (paging == 2) {
                sb.append(context.getString(R.string.quran_page));
                sb.append(" ");
                sb.append(context.getString(R.string.text_no));
                sb.append(itemId);
            } else if (paging != 3) {
                sb.append(QuranIndex.getSuraName(App.instance, itemId));
            } else {
                sb.append(context.getString(R.string.quran_juz2));
                sb.append(" ");
                sb.append(context.getString(R.string.text_no));
                sb.append(itemId);
            }
        } else {
            sb.append(QuranIndex.getSuraName(App.instance, itemId));
        }
        String statusText = sb.toString();
        builder.c(view.getResources().getString(R.string.update), new BatchUpdateClickListener(progressScoreRef, this, statusText, progressTitleRef));
        String closeText = view.getResources().getString(R.string.close);
        // Kind 0 only closes the dialog.
        DismissClickListener dismissClickListener = new DismissClickListener(0);
        AlertController.AlertParams params = builder.a;
        params.i = closeText;
        params.j = dismissClickListener;
        params.d = t(R.string.text_update_status) + " " + statusText;
        // The inflated chip layout becomes the dialog body.
        params.r = view;
        return builder.a();
    }

    // Shows the dialog as a full-width sheet at the bottom of the screen.
    public final void applyBottomSheetStyle(Dialog dialog) {
        WindowManager.LayoutParams attributes;
        Window window;
        Window backgroundWindow;
        Window animationWindow;
        if (dialog == null || (window = dialog.getWindow()) == null) {
            attributes = null;
        } else {
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // 80 is Gravity.BOTTOM.
            attributes.gravity = 80;
        }
        if (dialog != null && (animationWindow = dialog.getWindow()) != null) {
            animationWindow.setWindowAnimations(R.style.BottomSheetDialogAnimation);
        }
        if (dialog != null && (backgroundWindow = dialog.getWindow()) != null) {
            backgroundWindow.setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundColor(n())));
        }
        if (dialog == null) {
            return;
        }
        Window layoutWindow = dialog.getWindow();
        if (layoutWindow != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height: full width, only as tall
            // as the content.
            layoutWindow.setLayout(-1, -2);
        }
    }
}
