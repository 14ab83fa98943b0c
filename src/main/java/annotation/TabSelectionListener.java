/*
 * Maps tab positions to view codes: tab 0 loads ayah notes with code 2, and tab 1 loads word notes
 * with code 1. Any other position does nothing. Each selection rebuilds the adapter and changes
 * which list is observed.
 */
package annotation;

import com.google.android.material.tabs.TabLayout;

/**
 * Switches NotesFragment's list when a tab is selected; reselect and unselect are left empty.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final NotesFragment fragment;

    public TabSelectionListener(NotesFragment notesFragment) {

        this.fragment = notesFragment;

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // For example, position 1 gives loadNotes(1) and position 0 gives loadNotes(2).
        int d = tab.getPosition();

        NotesFragment notesFragment = fragment;
        if (d != 0) {
            if (d == 1) {
                final int DEFAULT_VIEW = NotesFragment.DEFAULT_VIEW;
                notesFragment.loadNotes(1);
            }
        } else {
            final int DEFAULT_VIEW2 = NotesFragment.DEFAULT_VIEW;
            notesFragment.loadNotes(2);
        }

    }
}
