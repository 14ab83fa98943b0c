/*
 * The counterpart of PageChangeListener: tapping a bottom item moves the pager to the matching
 * index. Unknown ids return false, so the item is not shown as selected.
 */
package org.dranerix.quranmemoriser;

import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Moves the main screen's pager to the page of the bottom navigation item chosen.
 */
public final class PagerNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    /** The number MainActivity passes (3); nothing reads it. */
    public final int kind;
    public final ViewPager pager;

    public PagerNavListener(int kind, ViewPager pager) {
        this.kind = kind;
        this.pager = pager;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navSuras) {
            // Indices 0, 1 and 2 must agree with the order of pages in the pager and of items in
            // the menu, because PageChangeListener maps pages back to items by menu position.
            pager.setCurrentItem(0);
        } else if (id == R.id.navNotes) {
            pager.setCurrentItem(1);
        } else if (id == R.id.navTests) {
            pager.setCurrentItem(2);
        } else {
            return false;
        }
        return true;
    }
}
