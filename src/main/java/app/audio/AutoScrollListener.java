/*
 * Mirrors a checkbox's state into the shared auto-scroll setting and persists it under
 * "shouldAutoScroll", so later reads and restarts agree.
 */
package app.audio;

import android.widget.CompoundButton;

import app.settings.PellemexSettings;

public final class AutoScrollListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PellemexSettings.shouldAutoScroll = isChecked;
        PellemexSettings.preferences.edit().putBoolean("shouldAutoScroll", isChecked).apply();
    }
}
