/*
 * Bottom-sheet dialog for choosing one of five memorisation modes. The caller sets selectedMode
 * and modeListener before showing it. onCreateDialog checks the matching radio button, and
 * ModeRadioListener reports a new choice to modeListener and closes the dialog. onStart positions
 * and styles the window each time the dialog starts.
 */
package viewer;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.pellemex.ItemType;
import app.util.ThemeColors;

import java.util.Objects;

import org.dranerix.quranmemoriser.R;

public final class MemorisationModesDialog extends DialogFragment {
    /**
     * Defaults to the Show All mode, so a caller that sets nothing sees Show All checked.
     */
    public ItemType selectedMode = ItemType.ItemTypeDivider.INSTANCE;

    /**
     * May stay null. A choice then still closes the dialog, but nobody receives it.
     */
    public ModeChangeListener modeListener;

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    // 80 is Gravity.BOTTOM, so the sheet sits at the bottom edge.
                    attributes.gravity = 80;
                }
                window.setWindowAnimations(R.style.BottomSheetDialogAnimation);
                window.setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundColor(requireContext())));
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the sheet takes the full screen
                // width and a height fitted to its content.
                window.setLayout(-1, -2);
            }
        }
    }

    /**
     * Creates a bottom-sheet dialog containing a RadioGroup for choosing the memorisation mode:
     * Show All, Hide All, Show Only First, Hide In-Progress Ayahs or Quick mark.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = inflater.inflate(R.layout.dialog_memorisation_modes, null);
        builder.setView(view);

        // Pre-check the radio button of the currently selected mode.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        ItemType mode = selectedMode;
        // A mode that matches none of the five branches leaves every button unchecked.
        if (Objects.equals(mode, ItemType.ItemTypeDivider.INSTANCE)) {
            radioGroup.check(R.id.rbShowAll);
        } else if (Objects.equals(mode, ItemType.ItemTypeSpacer.INSTANCE)) {
            radioGroup.check(R.id.rbHideAll);
        } else if (Objects.equals(mode, ItemType.ItemTypeLoading.INSTANCE)) {
            radioGroup.check(R.id.rbShowOnlyFirst);
        } else if (Objects.equals(mode, ItemType.ItemTypeText.INSTANCE)) {
            radioGroup.check(R.id.rbHideInProgressAyahs);
        } else if (Objects.equals(mode, ItemType.ItemTypeImage.INSTANCE)) {
            radioGroup.check(R.id.rbQuickMarkMode);
        }

        // The listener is attached after the pre-check, so checking the current mode here neither
        // reports a selection nor dismisses the dialog.
        radioGroup.setOnCheckedChangeListener(new ModeRadioListener(this));
        return builder.create();
    }
}
