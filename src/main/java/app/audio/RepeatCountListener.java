/*
 * Stores the chosen repeat option and ties the restrict-to-range switch to it, so any positive
 * choice forces restriction on.
 */
package app.audio;

import android.view.View;
import android.widget.AdapterView;

import app.settings.PellemexSettings;

public final class RepeatCountListener implements AdapterView.OnItemSelectedListener {
    public final AudioSettingsDialog fragment;

    public RepeatCountListener(AudioSettingsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (position > 0) {
            this.fragment.restrictToRangeSwitch.setChecked(true);
        }
        // The switch is locked at any position above zero so the forced restriction cannot be
        // turned off, and position zero unlocks it.
        this.fragment.restrictToRangeSwitch.setEnabled(position <= 0);
        PellemexSettings.repeatSelection = position;
        PellemexSettings.preferences.edit().putInt("repeat_selection", position).apply();
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
