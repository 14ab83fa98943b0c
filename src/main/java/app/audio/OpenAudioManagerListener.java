/*
 * Opens the reciter picker from the settings dialog's reciter button: it logs a screen view, then
 * shows a QariSelectDialog in the parent fragment manager under the tag "Search".
 */
package app.audio;

import android.view.View;

import analytics.Analytics;

public final class OpenAudioManagerListener implements View.OnClickListener {
    public final AudioSettingsDialog owner;

    public OpenAudioManagerListener(AudioSettingsDialog audioSettingsDialog) {
        this.owner = audioSettingsDialog;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logScreenView("VIEW_AUDIO_MANAGER");
        new QariSelectDialog().show(owner.getParentFragmentManager(), "Search");
    }
}
