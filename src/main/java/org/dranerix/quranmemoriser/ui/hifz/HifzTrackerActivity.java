/*
 * Shows a single HifzTrackerFragment under the toolbar, with an up arrow that acts as back. The
 * fragment is added to fragmentHolder only on a fresh start, and the toolbar is set up after the
 * layout is in place.
 */
package org.dranerix.quranmemoriser.ui.hifz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar;

import app.alriren.HifzTrackerBaseActivity;
import app.alriren.HifzTrackerFragment;


import org.dranerix.quranmemoriser.R;

public final class HifzTrackerActivity extends HifzTrackerBaseActivity {

    /**
     * Read by HifzActivity's page adapter.
     */
    public static final int trackerTab = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hifz_tracker);
        setTitle(getString(R.string.hifz_tracker));

        // Called after setContentView, so the toolbar in the layout already exists.
        setupToolbar();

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
        // A new HifzTrackerFragment is added on each onCreate.
        // Not after a recreation, though: the restored one is still in fragmentHolder.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(
                R.id.fragmentHolder,
                new HifzTrackerFragment(),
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
