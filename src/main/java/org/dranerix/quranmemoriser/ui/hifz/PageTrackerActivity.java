package org.dranerix.quranmemoriser.ui.hifz;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import appcompat.ActionBar;

import app.alriren.HiltBaseActivity;
import app.alriren.PageTrackerFragment;

import o8.Intrinsics;

import org.dranerix.quranmemoriser.R;

public final class PageTrackerActivity extends HiltBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must come first, because fragmentHolder and the toolbar are looked up from
        // it.
        setContentView(R.layout.activity_page_tracker);

        initToolbar();

        // Read after initToolbar; when it is null the title is skipped.
        TextView textView = toolbarTitle;
        if (textView != null) {
            textView.setText(getString(R.string.hifz_tracker));
        }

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
        // A new PageTrackerFragment is added on each onCreate.
        BackStackRecord beginTransaction = new BackStackRecord(supportFragmentManager);
        beginTransaction.e(
                R.id.fragmentHolder,
                new PageTrackerFragment(),
                null, 1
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
