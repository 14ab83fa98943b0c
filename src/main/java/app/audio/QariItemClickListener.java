/*
 * Forwards a tap on a qari row to the listener's onSelect, passing the qari at that row's current
 * adapter position.
 */
package app.audio;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class QariItemClickListener implements View.OnClickListener {
    public final QariAdapter adapter;
    public final QariAdapter.QariViewHolder holder;
    public final QariAdapter.QariListener listener;

    public QariItemClickListener(QariAdapter.QariListener qariListener, QariAdapter.QariViewHolder qariViewHolder, QariAdapter qariAdapter) {
        this.adapter = qariAdapter;
        this.holder = qariViewHolder;
        this.listener = qariListener;
    }

    @Override
    public final void onClick(View view) {
        QariAdapter qariAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(qariAdapter, "this$0");
        QariAdapter.QariViewHolder qariViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(qariViewHolder, "this$1");
        QariAdapter.QariListener qariListener = this.listener;
        Intrinsics.checkNotNullParameter(qariListener, "$listener");
        // The position is read when the click happens instead of being captured when the holder
        // was bound, so it follows rows that were inserted or moved since.
        qariListener.onSelect(qariAdapter.qaris.get(qariViewHolder.getBindingAdapterPosition()));
    }
}
