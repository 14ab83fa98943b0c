/*
 * Handles a tap on a qari row's checkbox. It flips the box, reports the tapped qari to the
 * listener's onInfo, then moves the adapter's single-selection marker to this row.
 */
package app.audio;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class QariCheckClickListener implements View.OnClickListener {
    public final QariAdapter adapter;
    public final QariAdapter.QariViewHolder holder;
    public final QariAdapter.QariListener listener;

    public QariCheckClickListener(QariAdapter.QariListener qariListener, QariAdapter.QariViewHolder qariViewHolder, QariAdapter qariAdapter) {
        this.holder = qariViewHolder;
        this.adapter = qariAdapter;
        this.listener = qariListener;
    }

    @Override
    public final void onClick(View view) {
        QariAdapter.QariViewHolder qariViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(qariViewHolder, "this$0");
        QariAdapter qariAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(qariAdapter, "this$1");
        QariAdapter.QariListener qariListener = this.listener;
        Intrinsics.checkNotNullParameter(qariListener, "$listener");
        qariViewHolder.checkBox.setChecked(!qariViewHolder.checkBox.isChecked());
        // getBindingAdapterPosition maps the holder to its current row in the adapter's qari list
        // at the moment of the tap.
        qariListener.onInfo(qariAdapter.qaris.get(qariViewHolder.getBindingAdapterPosition()));
        // The previously selected row is redrawn before the index moves, so the refresh targets
        // the old position rather than this one.
        Integer previous = qariAdapter.selectedIndex;
        if (previous != null) {
            qariAdapter.notifyItemChanged(previous.intValue());
        }
        qariAdapter.selectedIndex = Integer.valueOf(qariViewHolder.getBindingAdapterPosition());
    }
}
