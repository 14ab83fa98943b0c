/*
 * Keeps the bottom navigation in step with swipes: the pager position is used as an index into the
 * navigation menu. Page order and menu order must therefore match.
 */
package org.dranerix.quranmemoriser;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Keeps the main screen's bottom navigation on the page the pager shows: 0 suras, 1 notes,
 * 2 tests.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final BottomNavigationView navigation;

    public PageChangeListener(BottomNavigationView navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onPageSelected(int position) {
        // For example, swiping to page 1 selects the menu's second item, whatever its id.
        navigation.setSelectedItemId(navigation.getMenu().getItem(position).getItemId());
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
