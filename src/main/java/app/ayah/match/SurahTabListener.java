package app.ayah.match;

import com.google.android.material.tabs.TabLayout;

import org.dranerix.quranmemoriser.ui.test.AyahTestFragment;

import quran.SuraCounts;

/**
 * Selecting a tab sets candidatePool and the ayah limit together; the pool is 1, 2 or 3 for tabs
 * 0, 1 and 2.
 */
public final class SurahTabListener implements TabLayout.d_2 {
    public final AyahTestFragment fragment;

    public SurahTabListener(AyahTestFragment ayahTestFragment) {
        this.fragment = ayahTestFragment;
    }

    // Tab 0: suras, tab 1: the count from SuraCounts, tab 2: thirty parts
    @Override
    public final void c(TabLayout.Tab tab) {
        int position = tab.d;
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    // Any other tab position leaves both unchanged.
                    return;
                }
                this.fragment.candidatePool = 3;
                this.fragment.setAyahLimit(30);
                return;
            }
            this.fragment.candidatePool = 2;
            this.fragment.setAyahLimit(SuraCounts.pageCount);
            return;
        }
        this.fragment.candidatePool = 1;
        this.fragment.setAyahLimit(114);
    }

    @Override
    public final void b(TabLayout.Tab tab) {
    }

    @Override
    public final void a(TabLayout.Tab tab) {
    }
}
