/*
 * Maps the selected tab to the fragment's testMode, 1, 2 or 3, and calls setAyahRange with the
 * number of units for that tab: 114, SuraCounts.pageCount or 30.
 */
package app.ayah.match;

import com.google.android.material.tabs.TabLayout;

import org.dranerix.quranmemoriser.ui.test.AyahTestFragment;

import quran.SuraCounts;

public final class SurahTabListener implements TabLayout.OnTabSelectedListener {
    public final AyahTestFragment fragment;

    public SurahTabListener(AyahTestFragment ayahTestFragment) {
        this.fragment = ayahTestFragment;
    }

    // Tab 0: suras, tab 1: the count from SuraCounts, tab 2: thirty parts
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    // A tab past the third leaves testMode and the range unchanged.
                    return;
                }
                this.fragment.testMode = 3;
                this.fragment.setAyahRange(30);
                return;
            }
            this.fragment.testMode = 2;
            this.fragment.setAyahRange(SuraCounts.pageCount);
            return;
        }
        this.fragment.testMode = 1;
        this.fragment.setAyahRange(114);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
