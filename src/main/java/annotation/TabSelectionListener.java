package annotation;

import com.google.android.material.tabs.TabLayout;

/**
 * Switches NotesFragment's list when a tab is selected; a() and b() are left empty.
 */
public final class TabSelectionListener implements TabLayout.d_2 {

    public final NotesFragment fragment;

    public TabSelectionListener(NotesFragment notesFragment) {

        this.fragment = notesFragment;

    }

    @Override
    public final void a(TabLayout.g_2 gVar) {
    }

    @Override
    public final void b(TabLayout.g_2 gVar) {
    }

    /**
     * Tab 0 loads ayah notes with loadNotes(2), and tab 1 loads word notes with loadNotes(1). Any
     * other tab changes nothing.
     */
    @Override
    public final void c(TabLayout.g_2 gVar) {
        int d = gVar.d;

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
