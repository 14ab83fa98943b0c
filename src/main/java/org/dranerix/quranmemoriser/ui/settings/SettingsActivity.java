/*
 * Sets up the settings screen: it shows the shared one-pane layout with a toolbar, and it places a
 * SettingsFragment into the fragment holder.
 */
package org.dranerix.quranmemoriser.ui.settings;

import android.os.Bundle;

import app.ui.click.BaseActivity;

import org.dranerix.quranmemoriser.R;

/**
 * The settings screen, opened from the options menu: a toolbar over {@link SettingsFragment}.
 */
public final class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupToolbar, which works on the views this layout
        // supplies.
        setContentView(R.layout.activity_main2);
        setTitle(R.string.settings);
        setupToolbar();
        // The viewer that opened this screen redraws its page on result 1, so that a change shows.
        setResult(1);
        // The fragment is added only on a fresh start, because after a recreation the fragment
        // manager restores the old fragment and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new SettingsFragment()).commit();
        }
    }
}
