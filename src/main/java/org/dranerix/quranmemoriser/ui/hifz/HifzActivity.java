package org.dranerix.quranmemoriser.ui.hifz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.u0_2;
import androidx.viewpager.widget.ViewPager;

import appcompat.ActionBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.alriren.BottomNavPageChangeListener;
import app.alriren.HifzBaseActivity;

import o8.Intrinsics;

import org.dranerix.quranmemoriser.R;

public final class HifzActivity extends HifzBaseActivity {

    public static final int defaultTab = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views below are looked up.
        setContentView(R.layout.activity_hifz);
        ActionBar actionBar = d0();
        if (actionBar != null) {
            actionBar.m(true);
        }
        String title = getString(R.string.hifz_tracker);
        Intrinsics.c(title);
        setTitle(title);

        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);

        ViewPager recyclerView = findViewById(R.id.recyclerView);
        FragmentManager supportFragmentManager = a0();
        Intrinsics.e(supportFragmentManager, "getSupportFragmentManager(...)");
        final HifzPagerAdapter adapter = new HifzPagerAdapter(supportFragmentManager);
        recyclerView.setAdapter(adapter);
        // The pager and the bottom navigation each get a listener that holds the other view.
        recyclerView.b(new BottomNavPageChangeListener(bottomNav));

        bottomNav.setOnNavigationItemSelectedListener(new u0_2(13, recyclerView));

        // Selected after the adapter is set, because the pager needs pages before it can select
        // one.
        recyclerView.setCurrentItem(defaultTab);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.f(menuItem, "item");
        // The home item is handled as back and returns true so the superclass does not also handle
        // it.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final class HifzPagerAdapter extends e0_2 {

        public HifzPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment k(int n) {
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
        public final int c() {
            // Fixed at two pages, matching the two fragment variants built in k.
            return 2;
        }

        @Override
        public final void d() {

        }
    }
}
