/*
 * Builds the playback settings dialog for the viewer. It covers a start and end sura and ayah
 * range, repeat counts for the range and for each verse, the delay between verses, the reciter,
 * streaming and auto-scroll. onCreateDialog seeds the controls from the ViewerActivity's active
 * PlayRequest when one exists, and otherwise from PellemexSettings and the SURA and AYA arguments.
 * It then attaches listener classes, several of which keep a reference to this fragment and read
 * or reconfigure its public view fields. When both sura spinners point at one sura, the sura
 * listeners call showRangeSelection, which swaps the two seek bars for a single range slider. A
 * local broadcast receiver, registered from onStart to onStop, relabels the reciter button through
 * updateDownloadButton.
 */
package app.audio;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.settings.PellemexSettings;
import quran.QuranIndex;
import playback.IconSpinnerAdapter;
import app.qari.PlayRequest;
import app.qari.Qari;
import app.qari.QariUtils;
import app.util.NumberRangeFilter;
import app.util.SimpleTextWatcher;
import app.util.ThemeColors;
import analytics.Analytics;

import java.util.Arrays;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.audio.AudioStatusBar;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;
import org.dranerix.quranmemoriser.widgets.seekbar.DrawableSeekbar;
import org.dranerix.quranmemoriser.widgets.seekbar.RangeSliderWithNumber;

public class AudioSettingsDialog extends DialogFragment {
    public Button downloadButton;
    public Button applyButton;
    public SwitchCompat streamSwitch;
    public SwitchCompat autoScrollSwitch;

    /**
     * Repeat counts are held as values from AudioStatusBar.REPEAT_STEPS, not as spinner positions,
     * and -1 stands for the infinity entry; onCreateDialog maps each one back to a spinner
     * position with a linear search.
     */
    public int repeatRangeIndex;
    public int repeatVerseIndex;
    /**
     * Initial state of restrictToRangeSwitch: copied from the active request, false when the
     * dialog opens on its own ayah, or else the saved enforce-range setting.
     */
    public boolean restrictToRange;

    /**
     * Filled from dialog_audio_panel in onCreateDialog; the sura listeners read and reconfigure
     * these views directly, so they must not be touched before the dialog is created.
     */
    public AppCompatSpinner startSuraSpinner;
    public AppCompatSpinner endSuraSpinner;
    public DrawableSeekbar startAyahSeekBar;
    public DrawableSeekbar endAyahSeekBar;
    public RangeSliderWithNumber rangeSlider;
    public EditText startAyahEditText;
    public EditText endAyahEditText;

    public AppCompatSpinner verseDelaySpinner;
    public AppCompatSpinner repeatVerseSpinner;
    public AppCompatSpinner repeatRangeSpinner;
    public SwitchCompat restrictToRangeSwitch;

    /**
     * Both are set to the same SuraAyah, built from the SURA and AYA arguments, each defaulting to
     * 1.
     */
    public SuraAyah initialAyah;
    public SuraAyah currentAyah;
    /**
     * Copies of the active PlayRequest's bounds, or null when no request was active as the dialog
     * opened.
     */
    public SuraAyah selectedStartAyah;
    public SuraAyah selectedEndAyah;

    /** Shows the reciter just chosen in QariSelectDialog on the reciter button. */
    public final BroadcastReceiver qariReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reciter arrives as the AudioUtils.EXTRA_METADATA parcelable and goes straight to
            // updateDownloadButton, which relabels the button and re-checks the delay spinner.
            updateDownloadButton(intent.getParcelableExtra(AudioUtils.EXTRA_METADATA));
        }
    };

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Logged on each resume, not only on first creation.
        Analytics.logEvent("audio_settings_viewed");
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so reciter changes reach this dialog only while it
        // is started; it listens for AudioUtils.ACTION_REGION_CHANGED on the app-local bus.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(qariReceiver, new IntentFilter(AudioUtils.ACTION_REGION_CHANGED));
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not showing as a dialog, and the window
        // styling runs only when one exists.
        if (dialog != null) {
            Context context = requireContext();
            Window window = dialog.getWindow();
            // Set in onStart, after the dialog exists, so the gravity, the bottom-sheet animation,
            // the theme background colour and the window size all apply to the window that is
            // shown.
            window.getAttributes().gravity = 80;
            Window window2 = dialog.getWindow();
            window2.setWindowAnimations(R.style.BottomSheetDialogAnimation);
            Window window3 = dialog.getWindow();
            window3.setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundColor(context)));
            Window window4 = dialog.getWindow();
            window4.setLayout(-1, -2);
        }
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop means no reciter broadcast reaches the receiver once
        // the fragment has stopped.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(qariReceiver);
        super.onStop();
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is cast to ViewerActivity further down, so this dialog must be hosted by
        // one.
        FragmentActivity activity = getActivity();
        SystemClock.uptimeMillis();
        BaseBundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // getArguments is dereferenced here, so the dialog must be created with arguments; only
        // the SURA and AYA keys may be missing.
        SuraAyah suraAyah = new SuraAyah(arguments.getInt("SURA", 1), arguments.getInt("AYA", 1));
        this.initialAyah = suraAyah;
        this.currentAyah = suraAyah;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_panel, null);
        SystemClock.uptimeMillis();
        this.startSuraSpinner = (AppCompatSpinner) view.findViewById(R.id.acsStartSura);
        this.endSuraSpinner = (AppCompatSpinner) view.findViewById(R.id.acsEndSura);
        this.startAyahSeekBar = (DrawableSeekbar) view.findViewById(R.id.sbStartAyah);
        this.endAyahSeekBar = (DrawableSeekbar) view.findViewById(R.id.sbEndAyah);
        this.rangeSlider = (RangeSliderWithNumber) view.findViewById(R.id.rsnNumber);
        this.startAyahEditText = (EditText) view.findViewById(R.id.etStartAyah);
        this.endAyahEditText = (EditText) view.findViewById(R.id.end_ayah_editext);
        this.verseDelaySpinner = (AppCompatSpinner) view.findViewById(R.id.verse_delay);
        this.repeatVerseSpinner = (AppCompatSpinner) view.findViewById(R.id.repeat_verse_spinner);
        this.repeatRangeSpinner = (AppCompatSpinner) view.findViewById(R.id.repeat_range_spinner);
        this.restrictToRangeSwitch = (SwitchCompat) view.findViewById(R.id.restrict_to_range);
        this.streamSwitch = (SwitchCompat) view.findViewById(R.id.shouldStream);
        this.autoScrollSwitch = (SwitchCompat) view.findViewById(R.id.shouldAutoScroll);
        this.applyButton = (Button) view.findViewById(R.id.ibApply);
        this.downloadButton = (Button) view.findViewById(R.id.ivDownload);
        this.downloadButton.setOnClickListener(new OpenAudioManagerListener(this));
        this.applyButton.setOnClickListener(new RangeApplyListener(this));
        // The host's audio controller holds the active request: when it is present, the dialog
        // edits it under the apply label; when it is null, the dialog starts fresh under the play
        // label.
        PlayRequest playbackState = ((ViewerActivity) activity).audioController.currentRequest;
        SuraAyah startAyah;
        SuraAyah endAyah;
        if (playbackState != null) {
            endAyah = new SuraAyah(playbackState.endAyah.sura, playbackState.endAyah.ayah);
            startAyah = new SuraAyah(playbackState.startAyah.sura, playbackState.startAyah.ayah);
            this.selectedStartAyah = startAyah;
            // The repeat fields are copied as raw counts, which the spinner setup below turns back
            // into positions.
            this.repeatVerseIndex = playbackState.repeatVerse.sura;
            this.repeatRangeIndex = playbackState.repeatRange.sura;
            this.restrictToRange = playbackState.enforceRange;
            this.selectedEndAyah = endAyah;
            this.applyButton.setText(R.string.play_apply);
        } else {
            startAyah = this.initialAyah;
            // With no request, opening on 2:5 gives a range from 2:5 to the last ayah of sura 2,
            // with range enforcement off.
            if (startAyah.equals(this.currentAyah)) {
                int i = startAyah.sura;
                endAyah = new SuraAyah(i, QuranIndex.getAyahCount(i));
                this.restrictToRange = false;
            } else {
                // Otherwise the current ayah becomes the end bound and the saved enforce-range
                // setting applies.
                endAyah = this.currentAyah;
                this.restrictToRange = PellemexSettings.shouldEnforceRange;
            }
            int i2 = PellemexSettings.repeatSelection;
            // Saved settings store a position: above 7 it maps to -1 (infinite), and otherwise it
            // becomes a count, e.g. position 2 becomes REPEAT_STEPS[2].
            this.repeatRangeIndex = i2 > 7 ? -1 : AudioStatusBar.REPEAT_STEPS[i2];
            int i3 = PellemexSettings.repeatVerse;
            this.repeatVerseIndex = i3 > 7 ? -1 : AudioStatusBar.REPEAT_STEPS[i3];
            this.selectedStartAyah = null;
            this.selectedEndAyah = null;
            this.applyButton.setText(R.string.play);
        }
        // One adapter instance backs both sura spinners, so their positions share one indexing:
        // position = sura number - 1.
        NumberedArrayAdapter numberedArrayAdapter = new NumberedArrayAdapter(activity, activity.getResources().getStringArray(R.array.sura_transliteration));
        this.startSuraSpinner.setAdapter(numberedArrayAdapter);
        this.endSuraSpinner.setAdapter(numberedArrayAdapter);
        this.startSuraSpinner.setSelection(startAyah.sura - 1, false);
        this.endSuraSpinner.setSelection(endAyah.sura - 1);
        this.startSuraSpinner.setOnItemSelectedListener(new StartSuraSelectedListener(this));
        this.endSuraSpinner.setOnItemSelectedListener(new EndSuraSelectedListener(this));
        // When both bounds lie in one sura, the slider gets min 1, max endAyah.ayah, and thumbs at
        // round((value - minValue) / scale + lineStartX); e.g. minValue 1, value 3, scale 2 and
        // lineStartX 20 gives x = 21.
        if (this.startSuraSpinner.getSelectedItemPosition() == this.endSuraSpinner.getSelectedItemPosition()) {
            this.rangeSlider.setMin(1);
            this.rangeSlider.setMax(endAyah.ayah);
            RangeSliderWithNumber rangeSliderWithNumber = this.rangeSlider;
            int startValue = startAyah.ayah;
            int endValue = endAyah.ayah;
            rangeSliderWithNumber.selectedMin = startValue;
            rangeSliderWithNumber.selectedMax = endValue;
            rangeSliderWithNumber.leftThumbX = Math.round((startValue - rangeSliderWithNumber.minValue) / rangeSliderWithNumber.scale + rangeSliderWithNumber.lineStartX);
            rangeSliderWithNumber.moveLeftThumb(true);
            rangeSliderWithNumber.rightThumbX = Math.round((endValue - rangeSliderWithNumber.minValue) / rangeSliderWithNumber.scale + rangeSliderWithNumber.lineStartX);
            rangeSliderWithNumber.moveRightThumb(true);
            rangeSliderWithNumber.invalidate();
        }
        // Seven labels are shared by both repeat spinners: none at 0, REPEAT_STEPS[1..5] at
        // positions 1 to 5, and infinity at 6, so each spinner position matches its REPEAT_STEPS
        // index.
        String[] strArr = new String[7];
        strArr[0] = activity.getString(R.string.none_text);
        strArr[1] = activity.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[1]);
        strArr[2] = activity.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[2]);
        strArr[3] = activity.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[3]);
        strArr[4] = activity.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[4]);
        strArr[5] = activity.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[5]);
        strArr[6] = activity.getString(R.string.infinity);
        IconSpinnerAdapter iconSpinnerAdapter = new IconSpinnerAdapter(activity, strArr, getString(R.string.repeat_range), R.drawable.ic_repeat_all);
        this.repeatRangeSpinner.setAdapter(iconSpinnerAdapter);
        // Position of the repeat count in REPEAT_STEPS; -1 selects the infinity entry
        int rangeSelection;
        if (this.repeatRangeIndex != -1) {
            rangeSelection = 0;
            // A count that is not in REPEAT_STEPS[0..6] leaves the selection at position 0, the
            // none label.
            for (int index = 0; index < 7; index++) {
                if (AudioStatusBar.REPEAT_STEPS[index] == this.repeatRangeIndex) {
                    rangeSelection = index;
                    break;
                }
            }
        } else {
            rangeSelection = 6;
        }
        this.repeatRangeSpinner.setSelection(rangeSelection);
        this.repeatRangeSpinner.setOnItemSelectedListener(new RepeatCountListener(this));
        this.restrictToRangeSwitch.setChecked(this.restrictToRange);
        // The listeners for enforce-range, verse-repeat, delay, stream and auto-scroll get no
        // fragment reference; only the sura, repeat-range, apply and reciter listeners reach back
        // into this dialog.
        this.restrictToRangeSwitch.setOnCheckedChangeListener(new EnforceRangeListener());
        IconSpinnerAdapter iconSpinnerAdapter2 = new IconSpinnerAdapter(activity, strArr, getString(R.string.repeat_each_verse), R.drawable.ic_repeat_single);
        this.repeatVerseSpinner.setAdapter(iconSpinnerAdapter2);
        // Same mapping as the range spinner: a known count selects its index, -1 selects infinity
        // at 6, and anything else stays at 0.
        int verseSelection = 0;
        if (this.repeatVerseIndex != -1) {
            for (int index = 0; index < 7; index++) {
                if (AudioStatusBar.REPEAT_STEPS[index] == this.repeatVerseIndex) {
                    verseSelection = index;
                    break;
                }
            }
        } else {
            verseSelection = 6;
        }
        this.repeatVerseSpinner.setSelection(verseSelection);
        this.repeatVerseSpinner.setOnItemSelectedListener(new VerseRepeatListener());
        String[] stringArray = activity.getResources().getStringArray(R.array.timeValues);
        // Eight delay labels: none; a half-second label built by stripping the number placeholder
        // from num_second; the singular and plural second labels from timeValues[2..6]; and a last
        // entry for a delay as long as the ayah.
        String[] strArr2 = new String[8];
        strArr2[0] = activity.getString(R.string.none_text);
        strArr2[1] = String.format("%.1f", Double.valueOf(0.5d)) + " " + activity.getString(R.string.num_second).replace("%1$d", "");
        strArr2[2] = activity.getString(R.string.num_second, Integer.parseInt(stringArray[2]));
        strArr2[3] = activity.getString(R.string.num_seconds, Integer.parseInt(stringArray[3]));
        strArr2[4] = activity.getString(R.string.num_seconds, Integer.parseInt(stringArray[4]));
        strArr2[5] = activity.getString(R.string.num_seconds, Integer.parseInt(stringArray[5]));
        strArr2[6] = activity.getString(R.string.num_seconds, Integer.parseInt(stringArray[6]));
        strArr2[7] = getString(R.string.delay_ayah_length);
        IconSpinnerAdapter iconSpinnerAdapter3 = new IconSpinnerAdapter(activity, strArr2, getString(R.string.verse_delay), R.drawable.ic_delay);
        this.verseDelaySpinner.setAdapter(iconSpinnerAdapter3);
        // The saved delay is matched as text against timeValues: a verseDelay of 2.0 prints as
        // "2.0", and with ".0" removed it looks up "2"; 0.5 stays "0.5".
        this.verseDelaySpinner.setSelection(Arrays.asList(stringArray).indexOf(String.valueOf(PellemexSettings.verseDelay).replace(".0", "")));
        this.verseDelaySpinner.setOnItemSelectedListener(new VerseDelayListener(stringArray));
        // The default qari is dereferenced in updateDownloadButton.
        updateDownloadButton(QariUtils.findQari(PellemexSettings.defaultQari));
        // Both switches start from the saved PellemexSettings values.
        this.streamSwitch.setChecked(PellemexSettings.shouldStream);
        this.streamSwitch.setOnCheckedChangeListener(new StreamListener());
        this.autoScrollSwitch.setChecked(PellemexSettings.shouldAutoScroll);
        this.autoScrollSwitch.setOnCheckedChangeListener(new AutoScrollListener());
        SystemClock.uptimeMillis();
        // The builder gets only the inflated panel, with no title and no dialog buttons, so
        // play/apply and the reciter picker are reached only through the panel's own buttons.
        builder.setView(view);
        return builder.create();
    }

    /**
     * Called once from onCreateDialog with the saved default reciter and again from qariReceiver
     * on each change. A gapless reciter dims the verse-delay spinner and disables it; any other
     * reciter restores full opacity, so the spinner follows the latest reciter.
     */
    public final void updateDownloadButton(Qari qari) {
        this.downloadButton.setText(qari.name);
        if (qari.isGapless()) {
            this.verseDelaySpinner.setAlpha(0.3f);
            this.verseDelaySpinner.setEnabled(false);
        } else {
            this.verseDelaySpinner.setAlpha(1.0f);
            this.verseDelaySpinner.setEnabled(true);
        }
    }

    /**
     * Puts the single range slider in place of the seek bars for a sura with i ayahs, selecting
     * from suraAyah.ayah to i; the sura listeners pass ayah 1, so a 7-ayah sura selects 1 to 7. It
     * caps both text fields at i and feeds typed numbers into the slider.
     */
    public final void showRangeSelection(int i, SuraAyah suraAyah) {
        ((View) this.startAyahSeekBar.getParent()).setVisibility(8);
        ((View) this.rangeSlider.getParent()).setVisibility(0);
        this.rangeSlider.setMin(1);
        this.rangeSlider.setMax(i);
        RangeSliderWithNumber rangeSliderWithNumber = this.rangeSlider;
        int startValue = rangeSliderWithNumber.selectedMin = suraAyah.ayah;
        rangeSliderWithNumber.selectedMax = i;
        rangeSliderWithNumber.leftThumbX = Math.round((startValue - rangeSliderWithNumber.minValue) / rangeSliderWithNumber.scale + rangeSliderWithNumber.lineStartX);
        rangeSliderWithNumber.moveLeftThumb(true);
        rangeSliderWithNumber.rightThumbX = Math.round((i - rangeSliderWithNumber.minValue) / rangeSliderWithNumber.scale + rangeSliderWithNumber.lineStartX);
        rangeSliderWithNumber.moveRightThumb(true);
        rangeSliderWithNumber.invalidate();
        this.rangeSlider.setRangeSliderListener(new RangeSliderWithNumber.RangeSliderListener() {
        });
        EditText editText = this.startAyahEditText;
        // setFilters replaces any filter set earlier, so each call leaves exactly one
        // NumberRangeFilter, capped at the current ayah count.
        editText.setFilters(new InputFilter[]{new NumberRangeFilter(i)});
        EditText editText2 = this.endAyahEditText;
        editText2.setFilters(new InputFilter[]{new NumberRangeFilter(i)});
        // Each call adds another watcher; the inequality check below stops a watcher from
        // redrawing the slider once it already holds the typed value.
        this.startAyahEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                try {
                    // An empty or non-numeric field throws NumberFormatException, which is
                    // swallowed, so clearing the field leaves the slider unchanged.
                    int parseInt = Integer.parseInt(editable.toString());
                    // Only a different value moves the slider, and the current max is kept, e.g.
                    // typing 4 while 1 to 7 is selected gives 4 to 7, with both thumb positions
                    // recomputed.
                    if (AudioSettingsDialog.this.rangeSlider.getSelectedMin() != parseInt) {
                        RangeSliderWithNumber rangeSliderWithNumber3 = AudioSettingsDialog.this.rangeSlider;
                        int selectedMax = rangeSliderWithNumber3.getSelectedMax();
                        rangeSliderWithNumber3.selectedMin = parseInt;
                        rangeSliderWithNumber3.selectedMax = selectedMax;
                        rangeSliderWithNumber3.leftThumbX = Math.round((parseInt - rangeSliderWithNumber3.minValue) / rangeSliderWithNumber3.scale + rangeSliderWithNumber3.lineStartX);
                        rangeSliderWithNumber3.moveLeftThumb(false);
                        rangeSliderWithNumber3.rightThumbX = Math.round((selectedMax - rangeSliderWithNumber3.minValue) / rangeSliderWithNumber3.scale + rangeSliderWithNumber3.lineStartX);
                        rangeSliderWithNumber3.moveRightThumb(false);
                        rangeSliderWithNumber3.invalidate();
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
        this.endAyahEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                try {
                    int parseInt = Integer.parseInt(editable.toString());
                    if (AudioSettingsDialog.this.rangeSlider.getSelectedMax() != parseInt) {
                        RangeSliderWithNumber rangeSliderWithNumber3 = AudioSettingsDialog.this.rangeSlider;
                        // Mirrors the start watcher but keeps the current min and moves only the
                        // upper bound, e.g. typing 5 while 2 to 7 is selected gives 2 to 5.
                        int selectedMin = rangeSliderWithNumber3.selectedMin = rangeSliderWithNumber3.getSelectedMin();
                        rangeSliderWithNumber3.selectedMax = parseInt;
                        rangeSliderWithNumber3.leftThumbX = Math.round((selectedMin - rangeSliderWithNumber3.minValue) / rangeSliderWithNumber3.scale + rangeSliderWithNumber3.lineStartX);
                        rangeSliderWithNumber3.moveLeftThumb(false);
                        rangeSliderWithNumber3.rightThumbX = Math.round((parseInt - rangeSliderWithNumber3.minValue) / rangeSliderWithNumber3.scale + rangeSliderWithNumber3.lineStartX);
                        rangeSliderWithNumber3.moveRightThumb(false);
                        rangeSliderWithNumber3.invalidate();
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
    }
}
