/*
 * One click listener serves two unrelated controls, chosen by kind. With kind 0, target must be a
 * QuizBinding and owner a QuizFragment; any other kind expects a SwitchCompat and a
 * ViewerSettingsDialog. A wrong pairing fails with ClassCastException on the first click.
 */
package quiz;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import analytics.Analytics;
import app.settings.ArabicText;
import app.settings.PellemexSettings;
import databinding.QuizBinding;
import org.dranerix.quranmemoriser.App;
import viewer.ViewerSettingsDialog;

/**
 * Kind 0: the quiz's "show previous ayah" button; kind 1: the viewer's quick hifz-status switch.
 */
public final class PrevClickListener implements View.OnClickListener {
    /**
     * The fields are typed Object so that one class fits both pairings; they are cast on every
     * click.
     */
    public final Object target;
    public final Object owner;
    public final int kind;

    public PrevClickListener(Object target, Object owner, int kind) {
        this.target = target;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 is tested, so every other value takes the switch path.
        if (kind == 0) {
            QuizBinding binding = (QuizBinding) target;
            QuizFragment fragment = (QuizFragment) owner;
            binding.btnShowPrev.setVisibility(View.GONE);
            binding.atvTextPrev.setVisibility(View.VISIBLE);
            // The previous ayah is read at fragment.ayahIndex - 1 in fragment.currentSura when the
            // click happens, so the fragment must already hold the current question. The text is
            // normalized before it is formatted.
            binding.atvTextPrev.setText(ArabicText.format(ArabicText.normalize(App.app.getQuranStore().getVerseText(fragment.currentSura, fragment.ayahIndex - 1))));
            return;
        }
        SwitchCompat button = (SwitchCompat) target;
        ViewerSettingsDialog dialog = (ViewerSettingsDialog) owner;
        // A SwitchCompat toggles before its click listener runs, so isChecked already gives the
        // new state.
        boolean checked = button.isChecked();
        // The static field changes first, so readers see the new value at once. apply updates the
        // preference in memory immediately and writes it to disk in the background.
        PellemexSettings.showHifzStatus = checked;
        SharedPreferences.Editor editor = PellemexSettings.preferences.edit();
        editor.putBoolean("showHifzStatus", checked);
        editor.apply();
        Analytics.logEvent(checked ? "hifz_status_enabled" : "hifz_status_disabled", "Quick Settings", "Hifz Status");
        // The listener is optional. It runs last, after the value is stored, so it reads the new
        // setting.
        if (dialog.settingsListener != null) {
            dialog.settingsListener.onSettingsChanged();
        }
    }
}
