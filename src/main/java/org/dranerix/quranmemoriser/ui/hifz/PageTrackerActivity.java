/*
 * Shows a single PageTrackerFragment under the toolbar, whose title is set on the toolbar's own
 * title view. The up arrow acts as back. The fragment is added to fragmentHolder only on a fresh
 * start, after the layout and toolbar are in place.
 */
package org.dranerix.quranmemoriser.ui.hifz;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar;

import app.alriren.HiltBaseActivity;
import app.alriren.PageTrackerFragment;


import org.dranerix.quranmemoriser.R;

public final class PageTrackerActivity extends HiltBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_tracker);

        // Called after setContentView, so the toolbar in the layout already exists.
        setupToolbar();

        // The title goes on the toolbar's text view, when there is one, instead of through
        // setTitle.
        TextView textView = toolbarTitle;
        if (textView != null) {
            textView.setText(getString(R.string.hifz_tracker));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowHomeEnabled(true);
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Throws at once if the manager is null, before any transaction is begun.
        supportFragmentManager.getClass();
        // A new PageTrackerFragment is added on each onCreate.
        // Not after a recreation, though: the restored one is still in fragmentHolder.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(
                R.id.fragmentHolder,
                new PageTrackerFragment(),
                null
        );
        // commit is asynchronous; the fragment is attached on a later pass of the main thread.
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow goes back rather than to a parent screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
