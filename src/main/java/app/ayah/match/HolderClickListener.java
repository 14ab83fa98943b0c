/*
 * Forwards a row tap to AyahAdapter.listener with the bound holder and the position fixed when the
 * row was bound. The listener is read at click time, and the adapter installs this listener only
 * when that field is non-null.
 */
package app.ayah.match;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final AyahAdapter adapter;
    public final AyahViewHolder holder;
    public final int position;

    public HolderClickListener(AyahAdapter ayahAdapter, AyahViewHolder ayahViewHolder, int i) {
        this.adapter = ayahAdapter;
        this.holder = ayahViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        AyahAdapter ayahAdapter = this.adapter;
        AyahViewHolder ayahViewHolder = this.holder;
        ayahAdapter.listener.onItemClick(ayahViewHolder, this.position);
    }
}
