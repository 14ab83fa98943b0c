/*
 * Runs when the batch update is confirmed: it logs an analytics event whose source depends on the
 * paging mode, then passes the fragment's paging, item id and the chosen status code to the
 * fragment's listener.
 */
package app.alriren;

import android.content.DialogInterface;

import analytics.Analytics;

// OK of the confirmation dialog: logs the change and hands the chosen status to the listener.
public final class BatchUpdateConfirmListener implements DialogInterface.OnClickListener {

    public final BatchUpdateDialogFragment fragment;
    public final int mode;
    public final int value;

    public BatchUpdateConfirmListener(BatchUpdateDialogFragment fragment, int mode, int value) {
        this.fragment = fragment;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int zero = BatchUpdateDialogFragment.ZERO;
        BatchUpdateDialogFragment dialogFragment = this.fragment;
        int mode = this.mode;
        // Mode 1 and any mode other than 2 or 3 both log as a sura.
        String source = mode != 1 ? mode != 2 ? mode != 3 ? "Home: Surah" : "Home: Juz" : "Home: Page" : "Home: Surah";
        Analytics.logEvent("hifz_status_changed", source);
        // The listener is read without a null check, so it has to have been set through
        // newInstance.
        BatchUpdateDialogFragment.Listener listener = dialogFragment.listener;
        listener.onHifzUpdated(dialogFragment.paging, dialogFragment.itemId, this.value);
    }
}
