/*
 * Responds to a new end sura in AudioSettingsDialog, where position i is sura i+1. If the start
 * spinner shows the same sura, it switches the dialog to the range slider over that whole sura.
 * Otherwise it shows the seek bars, sizing the start bar to the start sura and the end bar to the
 * end sura, with the end handle on the last ayah. Last, it keeps the start no later than the end.
 */
package app.audio;

import android.view.View;
import android.widget.AdapterView;

import quran.QuranIndex;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.widgets.seekbar.DrawableSeekbar;

public final class EndSuraSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AudioSettingsDialog fragment;

    public EndSuraSelectedListener(AudioSettingsDialog audioSettingsDialog) {
        this.fragment = audioSettingsDialog;
    }

    // android.widget.AdapterView.OnItemSelectedListener
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // Ayah count of the newly chosen end sura; position 1 means sura 2.
        int ayahCount = QuranIndex.getAyahCount(i + 1);
        if (i == fragment.startSuraSpinner.getSelectedItemPosition()) {
            fragment.showRangeSelection(ayahCount, new SuraAyah(i + 1, 1));
        } else {
            ((View) fragment.startAyahSeekBar.getParent()).setVisibility(0);
            ((View) fragment.rangeSlider.getParent()).setVisibility(8);
            DrawableSeekbar startSeekbar = fragment.startAyahSeekBar;
            startSeekbar.absoluteMaxValue = startSeekbar.maxValue = QuranIndex.getAyahCount(fragment.startSuraSpinner.getSelectedItemPosition() + 1);
            fragment.startAyahSeekBar.setSelectedMinValue(1.0f);
            DrawableSeekbar drawableSeekbar = fragment.endAyahSeekBar;
            drawableSeekbar.minValue = 1.0f;
            drawableSeekbar.absoluteMinValue = 1.0f;
            float count = ayahCount;
            drawableSeekbar.maxValue = count;
            drawableSeekbar.absoluteMaxValue = count;
            // The end handle goes to the last ayah, so choosing another end sura makes the range
            // end at that sura's final verse.
            drawableSeekbar.setSelectedMinValue(count);
        }
        // Choosing an end before the start pulls the start spinner back to the same sura; a
        // selection change there can run StartSuraSelectedListener and its range-slider branch.
        if (i < fragment.startSuraSpinner.getSelectedItemPosition()) {
            fragment.startSuraSpinner.setSelection(i);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
