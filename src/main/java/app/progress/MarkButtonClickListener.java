/*
 * When a row's mark button is tapped, opens the batch-update dialog for that row and passes the
 * fragment as the dialog's listener.
 */
package app.progress;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.alriren.BatchUpdateDialogFragment;

public final class MarkButtonClickListener implements View.OnClickListener {
    public final SuraViewHolder holder;
    public final int mode;
    public final BatchUpdateDialogFragment.Listener listener;

    public MarkButtonClickListener(SuraViewHolder holder,
                                   BatchUpdateDialogFragment.Listener listener) {
        this.holder = holder;
        mode = 1;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        BatchUpdateDialogFragment dialog = BatchUpdateDialogFragment.Factory.newInstance(
                mode, holder.getBindingAdapterPosition() + 1, listener);
        // The listener must be a Fragment, or this cast fails. The tag must match the one
        // SuraJuzListFragment looks up to reattach itself after a restore.
        dialog.show(((Fragment) listener).getParentFragmentManager(),
                "BatchHifzMarkDailog");
    }
}
