/*
 * Copies the stream checkbox state into the shared setting and persists it asynchronously under
 * "shouldStream" for later sessions.
 */
package app.audio;

import android.widget.CompoundButton;

import app.settings.PellemexSettings;

public final class StreamListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PellemexSettings.shouldStream = isChecked;
        PellemexSettings.preferences.edit().putBoolean("shouldStream", isChecked).apply();
    }
}
