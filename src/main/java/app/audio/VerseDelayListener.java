/*
 * Maps the chosen spinner position to a delay value from a parallel string array and parses it to
 * a float before saving it.
 */
package app.audio;

import android.view.View;
import android.widget.AdapterView;

import app.settings.PellemexSettings;

public final class VerseDelayListener implements AdapterView.OnItemSelectedListener {
    public final String[] values;

    public VerseDelayListener(String[] values) {
        this.values = values;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // values must hold one parseable number per spinner entry, in the same order, or the
        // lookup or the parse fails.
        PellemexSettings.verseDelay = Float.parseFloat(this.values[position]);
        PellemexSettings.preferences.edit().putFloat("verseDelayFloat", PellemexSettings.verseDelay).apply();
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
