/*
 * Keeps the bottom navigation in step with a ViewPager: page 0 selects the memorization item and
 * page 1 selects the revision item.
 */
package app.alriren;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.dranerix.quranmemoriser.R;

// Syncs the selected bottom navigation item with the active page.
public final class BottomNavPageChangeListener implements ViewPager.OnPageChangeListener {

    public final BottomNavigationView navigation;

    public BottomNavPageChangeListener(BottomNavigationView navigation) {
        this.navigation = navigation;
    }

    /**
     * Scroll state and scroll offsets are ignored; only onPageSelected changes the selection.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        BottomNavigationView navigation = this.navigation;
        // Any other position leaves the current selection unchanged.
        if (position == 0) {
            navigation.setSelectedItemId(R.id.memorization);
        } else if (position == 1) {
            navigation.setSelectedItemId(R.id.revision);
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
