/*
 * Responds to a new start sura in AudioSettingsDialog, mirroring EndSuraSelectedListener. If the
 * end spinner shows the same sura, it shows the range slider over the whole sura. Otherwise the
 * seek bars come back, and the start bar spans 1 to the sura's ayah count with its handle on ayah
 * 1. It then moves the end spinner forward so the end never comes before the start.
 */
package app.audio;

import android.view.View;
import android.widget.AdapterView;

import quran.QuranIndex;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.widgets.seekbar.DrawableSeekbar;

public final class StartSuraSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AudioSettingsDialog fragment;

    public StartSuraSelectedListener(AudioSettingsDialog audioSettingsDialog) {
        this.fragment = audioSettingsDialog;
    }

    // android.widget.AdapterView.OnItemSelectedListener
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        if (i == fragment.endSuraSpinner.getSelectedItemPosition()) {
            fragment.showRangeSelection(QuranIndex.getAyahCount(i + 1), new SuraAyah(i + 1, 1));
        } else {
            ((View) fragment.startAyahSeekBar.getParent()).setVisibility(0);
            ((View) fragment.rangeSlider.getParent()).setVisibility(8);
            DrawableSeekbar drawableSeekbar = fragment.startAyahSeekBar;
            drawableSeekbar.minValue = 1.0f;
            drawableSeekbar.absoluteMinValue = 1.0f;
            drawableSeekbar.absoluteMaxValue = drawableSeekbar.maxValue = QuranIndex.getAyahCount(i + 1);
            fragment.startAyahSeekBar.setSelectedMinValue(1.0f);
        }
        DrawableSeekbar startSeekbar = fragment.startAyahSeekBar;
        // Runs in both branches, so the start bar's maximum tracks the chosen sura even while the
        // range slider is the one shown.
        startSeekbar.absoluteMaxValue = startSeekbar.maxValue = QuranIndex.getAyahCount(i + 1);
        // E.g. a start at position 5 with the end at 3 moves the end spinner to 5, after which its
        // listener can show the range slider.
        if (i > fragment.endSuraSpinner.getSelectedItemPosition()) {
            fragment.endSuraSpinner.setSelection(i);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
