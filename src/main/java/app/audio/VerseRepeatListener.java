/*
 * Saves the verse-repeat spinner position itself, not a derived count, both in the shared setting
 * and under "repeat_verse" in preferences.
 */
package app.audio;

import android.view.View;
import android.widget.AdapterView;

import app.settings.PellemexSettings;

public final class VerseRepeatListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        PellemexSettings.repeatVerse = position;
        PellemexSettings.preferences.edit().putInt("repeat_verse", position).apply();
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
