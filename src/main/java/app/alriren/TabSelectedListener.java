/*
 * Switches the fragment's shared RecyclerView between its two adapters when a tab is selected.
 * Reselecting a tab only null-checks it, and unselecting does nothing, so the adapter changes only
 * in onTabSelected.
 */
package app.alriren;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import org.dranerix.quranmemoriser.ui.hifz.JuzTrackerFragment;

/**
 * In onTabSelected(), position 0 puts tabOneAdapter on the shared RecyclerView and 1 puts
 * tabTwoAdapter; any other value leaves the adapter unchanged.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final JuzTrackerFragment owner;

    public TabSelectedListener(JuzTrackerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Reselecting leaves the current adapter in place.
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        Timber.d("tab " + tab.getPosition());

        // Position is read once and dispatched on 0 or 1.
        int it = tab.getPosition();
        if (it == 0) {

            RecyclerView recyclerView = this.owner.getRecyclerView();
            // An unassigned adapter throws UninitializedPropertyAccessException naming mAdapter1;
            // that call always throws, so the throw null after it is never reached.
            if (this.owner.tabOneAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter1");
                throw null;
            }
            recyclerView.setAdapter(this.owner.tabOneAdapter);

        } else if (it == 1) {

            RecyclerView recyclerView = this.owner.getRecyclerView();
            // Same guard for the second adapter, reported as mAdapter2.
            if (this.owner.tabTwoAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter2");
                throw null;
            }
            recyclerView.setAdapter(this.owner.tabTwoAdapter);
        }
    }
}
