/*
 * Treats a long press on a qari row like a tap, passing the row's qari to the listener's onSelect.
 */
package app.audio;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class QariItemLongClickListener implements View.OnLongClickListener {
    public final QariAdapter adapter;
    public final QariAdapter.QariViewHolder holder;
    public final QariAdapter.QariListener listener;

    public QariItemLongClickListener(QariAdapter.QariListener qariListener, QariAdapter.QariViewHolder qariViewHolder, QariAdapter qariAdapter) {
        this.adapter = qariAdapter;
        this.holder = qariViewHolder;
        this.listener = qariListener;
    }

    @Override
    public final boolean onLongClick(View view) {
        QariAdapter qariAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(qariAdapter, "this$0");
        QariAdapter.QariViewHolder qariViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(qariViewHolder, "this$1");
        QariAdapter.QariListener qariListener = this.listener;
        Intrinsics.checkNotNullParameter(qariListener, "$listener");
        // The row position is read at press time via getBindingAdapterPosition. Returning false
        // leaves the long press unconsumed, so Android still delivers the ordinary click when the
        // finger lifts.
        qariListener.onSelect(qariAdapter.qaris.get(qariViewHolder.getBindingAdapterPosition()));
        return false;
    }
}
