/*
 * Applies the audio settings dialog when its button is clicked. It reads the chosen start and end
 * verses and the repeat options, then orders the range. It then either starts new playback through
 * the viewer's audio controller or pushes only the changed repeat and restriction options to the
 * running AudioService. A selection within one sura comes from a range slider, and a selection
 * across suras comes from two seek bars. Nothing happens without a ViewerActivity; otherwise the
 * dialog is dismissed at the end.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.audio.AudioService;
import org.dranerix.quranmemoriser.ui.audio.AudioStatusBar;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

import app.qari.PlayRequest;
import app.qari.QariUtils;
import app.settings.PellemexSettings;
import quran.QuranIndex;
import kotlin.jvm.internal.Intrinsics;

public final class RangeApplyListener implements View.OnClickListener {
    public final AudioSettingsDialog fragment;

    public RangeApplyListener(AudioSettingsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int startSura;
        int startAyah;
        int endSura;
        int endAyah;
        AudioSettingsDialog fragment2 = this.fragment;
        ViewerActivity viewerActivity = (ViewerActivity) fragment2.getActivity();
        if (viewerActivity != null) {
            // When both spinners point at the same sura, the two-thumb slider gives both ayahs.
            // Spinner positions are zero-based, hence the plus one.
            if (fragment2.startSuraSpinner.getSelectedItemPosition() == fragment2.endSuraSpinner.getSelectedItemPosition()) {
                startSura = fragment2.startSuraSpinner.getSelectedItemPosition() + 1;
                startAyah = fragment2.rangeSlider.getSelectedMin();
                int selectedMax = fragment2.rangeSlider.getSelectedMax();
                endSura = startSura;
                endAyah = selectedMax;
            } else {
                startSura = fragment2.startSuraSpinner.getSelectedItemPosition() + 1;
                endSura = fragment2.endSuraSpinner.getSelectedItemPosition() + 1;
                // Across suras each seek bar selects a single ayah, so only the minimum value of
                // each is read.
                startAyah = fragment2.startAyahSeekBar.getSelectedMinValue().intValue();
                endAyah = fragment2.endAyahSeekBar.getSelectedMinValue().intValue();
            }
            SuraAyah suraAyah = new SuraAyah(startSura, startAyah);
            SuraAyah suraAyah2 = new SuraAyah(endSura, endAyah);
            // Playback always runs from the lower verse to the higher one
            SuraAyah startPlaybackAyah = (endSura > startSura || (endSura == startSura && endAyah > suraAyah.ayah)) ?
                    suraAyah : suraAyah2;
            // Whichever verse was not chosen as the start becomes the end. For example, with start
            // 2:5 and end 1:3, the condition is false, so playback starts at 1:3 and ends at 2:5.
            SuraAyah endPlaybackAyah = (suraAyah2 == startPlaybackAyah) ?
                    suraAyah : suraAyah2;

            int destIndex = QuranIndex.absoluteIndex(startPlaybackAyah.sura, startPlaybackAyah.ayah);
            int[] stepArray = AudioStatusBar.REPEAT_STEPS;
            // Spinner positions 0 to 7 map through REPEAT_STEPS to a repeat count, and any later
            // position becomes -1.
            int repeatVerse = (fragment2.repeatVerseSpinner.getSelectedItemPosition() > 7) ? -1 : stepArray[fragment2.repeatVerseSpinner.getSelectedItemPosition()];
            int repeatRange = (fragment2.repeatRangeSpinner.getSelectedItemPosition() > 7) ? -1 : stepArray[fragment2.repeatRangeSpinner.getSelectedItemPosition()];
            boolean restrict = fragment2.restrictToRangeSwitch.isChecked();
            boolean gapless = QariUtils.findQari(PellemexSettings.defaultQari).isGapless();
            // A changed range starts fresh playback. An unchanged range with changed repeat or
            // restriction options only updates those options, and if nothing changed the dialog
            // just closes.
            if (!startPlaybackAyah.equals(fragment2.selectedStartAyah) || !endPlaybackAyah.equals(fragment2.selectedEndAyah)) {
                SuraAyah initialAyah = fragment2.initialAyah;
                if (initialAyah != null) {
                    SuraAyah currentAyah = fragment2.selectedStartAyah;
                    if (currentAyah == null) {
                        currentAyah = initialAyah;
                    }
                    // The absolute index is computed once and cached on the verse
                    int scrollAyah = currentAyah.index;
                    // A non-positive index means the absolute index has not been computed yet. The
                    // viewer jumps to the new start only when it differs from the verse last
                    // selected, or from the initially opened one.
                    if (scrollAyah <= 0) {
                        scrollAyah = QuranIndex.absoluteIndex(currentAyah.sura, currentAyah.ayah);
                        currentAyah.index = scrollAyah;
                    }
                    if (destIndex != scrollAyah) {
                        viewerActivity.showAyah(startPlaybackAyah.sura, startPlaybackAyah.ayah);
                    }
                }
                // gapless follows the default qari from settings, not the qari picked in any
                // download dialog.
                viewerActivity.audioController.checkPermissionsThenPlay(startPlaybackAyah, endPlaybackAyah, destIndex, repeatVerse, repeatRange, gapless, true, fragment2.restrictToRangeSwitch.isChecked());
                fragment2.restrictToRangeSwitch.isChecked();
            } else if (fragment2.restrictToRange != restrict || fragment2.repeatRangeIndex != repeatRange || fragment2.repeatVerseIndex != repeatVerse) {
                AudioController audioController = viewerActivity.audioController;
                // With no current request there is no running session to update, so a full play
                // request is issued instead.
                if (audioController.currentRequest != null) {
                    Context context = audioController.context;
                    Intent intent = new Intent(context, AudioService.class);
                    intent.setAction("org.dranerix.quranmemoriser.action.UPDATE_REPEAT");
                    intent.putExtra("org.dranerix.quranmemoriser.VERSE_REPEAT_COUNT", repeatVerse);
                    intent.putExtra("org.dranerix.quranmemoriser.RANGE_REPEAT_COUNT", repeatRange);
                    intent.putExtra("org.dranerix.quranmemoriser.RANGE_RESTRICT", restrict);
                    context.startService(intent);
                    PlayRequest audioRequest = audioController.currentRequest;
                    Intrinsics.checkNotNull(audioRequest);
                    // The controller's current request is kept in step with what was sent to the
                    // service, and both counts are stored in the sura field of their repeat
                    // objects.
                    audioRequest.repeatVerse.sura = repeatVerse;
                    PlayRequest audioRequest2 = audioController.currentRequest;
                    Intrinsics.checkNotNull(audioRequest2);
                    audioRequest2.repeatRange.sura = repeatRange;
                    PlayRequest audioRequest3 = audioController.currentRequest;
                    Intrinsics.checkNotNull(audioRequest3);
                    audioRequest3.enforceRange = restrict;
                    // The listener is told only the verse repeat count.
                    audioController.listener.setRepeatCount2(repeatVerse);
                } else {
                    audioController.checkPermissionsThenPlay(startPlaybackAyah, endPlaybackAyah, destIndex, repeatVerse, repeatRange, gapless, true, fragment2.restrictToRangeSwitch.isChecked());
                }
            }
            // The dialog closes after every path, including when nothing changed.
            fragment2.dismiss();
        }
    }
}
