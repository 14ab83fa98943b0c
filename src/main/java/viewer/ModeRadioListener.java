/*
 * Turns a radio button selection in the memorisation modes dialog into an ItemType, passes it to
 * the dialog's modeListener and dismisses the dialog. This id-to-mode mapping mirrors the one the
 * dialog uses to pre-check a button, so the two must change together.
 */
package viewer;

import android.widget.RadioGroup;

import app.pellemex.ItemType;

import org.dranerix.quranmemoriser.R;

public final class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final MemorisationModesDialog modesDialog;

    public ModeRadioListener(MemorisationModesDialog memorisationModesDialog) {
        this.modesDialog = memorisationModesDialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        MemorisationModesDialog dialog = this.modesDialog;
        // An id that matches none of the five buttons, such as -1 after the group is cleared,
        // reports nothing.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rbShowAll) {
            // modeListener is read from the dialog on each change and may be null, in which case
            // the choice is dropped.
            ModeChangeListener modeChangeListener = dialog.modeListener;
            if (modeChangeListener != null) {
                modeChangeListener.onModeSelected(ItemType.ItemTypeDivider.INSTANCE);
            }
        } else if (checkedRadioButtonId == R.id.rbHideAll) {
            ModeChangeListener modeChangeListener2 = dialog.modeListener;
            if (modeChangeListener2 != null) {
                modeChangeListener2.onModeSelected(ItemType.ItemTypeSpacer.INSTANCE);
            }
        } else if (checkedRadioButtonId == R.id.rbShowOnlyFirst) {
            ModeChangeListener modeChangeListener3 = dialog.modeListener;
            if (modeChangeListener3 != null) {
                modeChangeListener3.onModeSelected(ItemType.ItemTypeLoading.INSTANCE);
            }
        } else if (checkedRadioButtonId == R.id.rbHideInProgressAyahs) {
            ModeChangeListener modeChangeListener4 = dialog.modeListener;
            if (modeChangeListener4 != null) {
                modeChangeListener4.onModeSelected(ItemType.ItemTypeText.INSTANCE);
            }
        } else if (checkedRadioButtonId == R.id.rbQuickMarkMode) {
            ModeChangeListener modeChangeListener5 = dialog.modeListener;
            if (modeChangeListener5 != null) {
                modeChangeListener5.onModeSelected(ItemType.ItemTypeImage.INSTANCE);
            }
        }
        // The dialog is dismissed on every change, whether or not a mode was reported.
        dialog.dismiss();
    }
}
