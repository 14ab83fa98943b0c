package annotation;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.dranerix.quranmemoriser.R;

/**
 * Keeps a bottom navigation bar in step with a ViewPager. Selecting page 0 selects the word tab,
 * page 1 selects the ayah tab, and any other position leaves the selection unchanged. Both scroll
 * callbacks are empty.
 */
public final class BottomNavPageListener implements ViewPager.OnPageChangeListener {

    public final BottomNavigationView bottomNavigationView;

    public BottomNavPageListener(BottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            this.bottomNavigationView.setSelectedItemId(R.id.tab_word);
        } else if (position != 1) {
        } else {
            this.bottomNavigationView.setSelectedItemId(R.id.tab_ayah);
        }
    }

    @Override
    public final void onPageScrolled(int position, float f, int i) {
    }
}
