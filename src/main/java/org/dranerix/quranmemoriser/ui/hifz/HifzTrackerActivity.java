package org.dranerix.quranmemoriser.ui.hifz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import appcompat.ActionBar;

import app.alriren.HifzTrackerBaseActivity;
import hifz.HifzTrackerFragment;

import o8.Intrinsics;

import org.dranerix.quranmemoriser.R;

public final class HifzTrackerActivity extends HifzTrackerBaseActivity {

    public static final int trackerTab = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must come first, because the transaction below places the fragment into
        // fragmentHolder from it.
        setContentView(R.layout.activity_hifz_tracker);
        setTitle(getString(R.string.hifz_tracker));

        initToolbar();

        ActionBar actionBar = d0();
        if (actionBar != null) {
            actionBar.m(true);
        }
        ActionBar actionBar2 = d0();
        if (actionBar2 != null) {
            actionBar2.p(true);
        }

        FragmentManager supportFragmentManager = a0();
        supportFragmentManager.getClass();
        // A new HifzTrackerFragment is added on each onCreate.
        BackStackRecord beginTransaction = new BackStackRecord(supportFragmentManager);
        beginTransaction.e(
                R.id.fragmentHolder,
                new HifzTrackerFragment(),
                (String) null, 1
        );
        beginTransaction.d(false);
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
}
