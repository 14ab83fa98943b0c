/*
 * Copies a switch's state into the shared enforce-range setting and writes it to preferences under
 * "shouldEnforceRange" asynchronously via apply.
 */
package app.audio;

import android.widget.CompoundButton;

import app.settings.PellemexSettings;

public final class EnforceRangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PellemexSettings.shouldEnforceRange = isChecked;
        PellemexSettings.preferences.edit().putBoolean("shouldEnforceRange", isChecked).apply();
    }
}
