/*
 * Hosts the annotation screen. It inflates the activity_main2 layout, sets up the toolbar through
 * the base class, shows the annotation title with an up arrow, and on a fresh start places a
 * TabbedFragment in the fragmentHolder container. Pressing up is routed to onBackPressed, so it
 * behaves like the back button.
 */
package org.dranerix.quranmemoriser.ui.annotation;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import annotation.AnnotationBaseActivity;
import annotation.TabbedFragment;

import kotlin.jvm.internal.Intrinsics;

import org.dranerix.quranmemoriser.R;

public final class AnnotationActivity extends AnnotationBaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setupToolbar();
        // This is null when no action bar is attached, and then the up arrow is simply not
        // enabled.
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        String title = getString(R.string.annotation);
        // toolbarTitle comes from the base class and is null-checked, so the title is skipped when
        // that view was not set.
        TextView textView = this.toolbarTitle;
        if (null != textView) {
            Intrinsics.checkNotNull(title);
            textView.setText(title);
        }
        // After a recreation the fragment manager has brought the tabbed fragment back itself.
        if (savedInstanceState != null) return;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // The tag is null, so the fragment can be found only by its container id.
        beginTransaction.add(R.id.fragmentHolder, new TabbedFragment(), null);
        beginTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
