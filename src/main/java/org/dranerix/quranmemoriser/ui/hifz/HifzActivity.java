/*
 * Hosts a two-page swipeable pager under a bottom navigation bar, with a back arrow in the
 * toolbar. Choosing a navigation item moves the pager to page 0 or page 1. Page changes go to a
 * BottomNavPageChangeListener built with the bar. The nested adapter supplies a JuzTrackerFragment
 * for each page, built with 1 for page 0 and 2 for page 1. The pager starts on defaultTab, 0.
 */
package org.dranerix.quranmemoriser.ui.hifz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.alriren.BottomNavPageChangeListener;
import app.alriren.HifzBaseActivity;


import org.dranerix.quranmemoriser.R;

public final class HifzActivity extends HifzBaseActivity {

    /**
     * Page the pager opens on; 0 is the memorization page.
     */
    public static final int defaultTab = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hifz);
        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        String title = getString(R.string.hifz_tracker);
        setTitle(title);

        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);

        ViewPager recyclerView = findViewById(R.id.recyclerView);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The adapter keeps its fragments in the activity's fragment manager, so pages already
        // made are reused rather than built again.
        final HifzPagerAdapter adapter = new HifzPagerAdapter(supportFragmentManager);
        recyclerView.setAdapter(adapter);
        // Swiping pages is passed to a listener holding the bottom bar, while the item listener
        // below handles the opposite direction.
        recyclerView.addOnPageChangeListener(new BottomNavPageChangeListener(bottomNav));

        bottomNav.setOnNavigationItemSelectedListener(item -> {
            // memorization shows page 0 and revision page 1.
            if (item.getItemId() == R.id.memorization) {
                recyclerView.setCurrentItem(0);
                return true;
            } else if (item.getItemId() == R.id.revision) {
                recyclerView.setCurrentItem(1);
                return true;
            }
            // Returning false tells the bar not to mark an unknown item as selected.
            return false;
        });

        recyclerView.setCurrentItem(defaultTab);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back button rather than going to a parent
        // screen.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final class HifzPagerAdapter extends FragmentPagerAdapter {

        public HifzPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page 1 gets a fragment built with 2; every other position, including 0, gets one built
         * with 1.
         */
        @Override
        public final Fragment getItem(int n) {
            int tab;
            int trackerTab;
            if (n == 0) {
                tab = JuzTrackerFragment.defaultTab;
                trackerTab = HifzTrackerActivity.trackerTab;
                return JuzTrackerFragment.Factory.newInstance(1);
            } else if (n != 1) {
                tab = JuzTrackerFragment.defaultTab;
                trackerTab = HifzTrackerActivity.trackerTab;
                return JuzTrackerFragment.Factory.newInstance(1);
            } else {
                tab = JuzTrackerFragment.defaultTab;
                trackerTab = HifzTrackerActivity.trackerTab;
                return JuzTrackerFragment.Factory.newInstance(2);
            }
        }

        @Override
        public final int getCount() {
            // Two pages, one for each bottom navigation item handled above.
            return 2;
        }


    }
}
