/*
 * Button listener that does no work for either kind; BatchUpdateDialogFragment's Close button
 * passes kind 0, and the dialog's own button handling closes it.
 */
package app.alriren;

import android.content.DialogInterface;

// Dismiss-only button listener; the dialog closes by itself.
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both branches only read a constant and then return.
        switch (kind) {
            case 0:
                int zero = BatchUpdateDialogFragment.ZERO;
                return;
            default:
                int defaultIndex = StatusChooserDialog.DEFAULT_INDEX;
                return;
        }
    }
}
