package annotation;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.dranerix.quranmemoriser.R;

public final class BottomNavPageListener implements ViewPager.i_2 {

    public final BottomNavigationView bottomNavigationView;

    public BottomNavPageListener(BottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;
    }

    @Override // androidx.viewpager.widget.ViewPager.i_2
    public final void a(int i) {
    }

    /**
     * Keeps the bottom navigation in step with the pager: page 0 selects word, page 1 selects
     * ayah, and any other page leaves the selection unchanged.
     */
    @Override // androidx.viewpager.widget.ViewPager.i_2
    public final void b(int position) {
        if (position == 0) {
            this.bottomNavigationView.setSelectedItemId(R.id.word);
        } else if (position != 1) {
        } else {
            this.bottomNavigationView.setSelectedItemId(R.id.ayah);
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.i_2
    public final void c(float f, int i) {
    }
}
