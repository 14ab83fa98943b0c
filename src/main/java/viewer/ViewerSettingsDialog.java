/*
 * Quick-settings side sheet for the viewer. onCreateDialog keeps the fragment's context and
 * inflates the layout. It then loads three display switches from PellemexSettings and wires click
 * handlers for the switches and for three buttons, one of which opens the settings screen for a
 * result. onStart then pins the window to the end edge, styles it and sizes it using the stored
 * context. An analytics event is logged on each resume.
 */
package viewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import analytics.Analytics;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import annotation.ActionClickListener;

import app.audio.ClickDispatcher;
import app.settings.PellemexSettings;
import app.ui.click.DispatchingClickListener;
import app.util.ThemeColors;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.settings.SettingsActivity;

import quiz.PrevClickListener;

public final class ViewerSettingsDialog extends DialogFragment {
    /**
     * Request code sent with the settings screen intent. The activity gets it back in its result
     * callback and uses it to recognise that result.
     */
    public static final int DEFAULT_REQUEST = 123;

    public SuraAyah currentAyah;

    /**
     * Set in onCreateDialog, which the fragment runs before onStart, so onStart can read it. It is
     * null if the fragment had no context at that point.
     */
    public Context context;

    public SettingsListener settingsListener;

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the open dialog logs the event again.
        Analytics.logEvent("quick_settings_viewed");
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Pin the sheet to the end edge, give it the theme's background color and 80% of the screen width.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // num stays null unless the display metrics can be read. In that case the window's
            // width is left as it is.
            Integer num = null;
            WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
            if (attributes != null) {
                // 8388613 is Gravity.END.
                attributes.gravity = 8388613;
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setWindowAnimations(R.style.RightSheetDialogAnimation);
            }
            Window window3 = dialog.getWindow();
            if (window3 != null) {
                window3.setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundColor(this.context)));
            }
            Context context = this.context;
            Resources resources = context != null ? context.getResources() : null;
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null) {
                    num = Integer.valueOf(displayMetrics.widthPixels);
                }
            }
            if (num != null) {
                Window window4 = dialog.getWindow();
                if (window4 != null) {
                    // Sets 80% of the screen width and full height, so on a 1080 px wide screen
                    // the sheet is 864 px wide.
                    window4.setLayout((int) (num.intValue() * 0.8d), -1);
                }
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.context = getContext();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = inflater.inflate(R.layout.dialog_viewer_settings, null);
        builder.setView(view);
        SwitchCompat _hifz = (SwitchCompat) view.findViewById(R.id.chHifzStatus);
        SwitchCompat _word = (SwitchCompat) view.findViewById(R.id.chWordAnnotation);
        SwitchCompat _ayah = (SwitchCompat) view.findViewById(R.id.chAyahAnnotation);
        // Switches start from the current PellemexSettings values. The listeners below handle
        // changes.
        _hifz.setChecked(PellemexSettings.showHifzStatus);
        _word.setChecked(PellemexSettings.showWordAnnotation);
        _ayah.setChecked(PellemexSettings.showAyahAnnotation);
        // Each switch gets its own listener built from the switch, a code and this dialog, so a
        // tap is handled outside this class.
        _hifz.setOnClickListener(new PrevClickListener(_hifz, this, 1));
        _word.setOnClickListener(new ClickDispatcher(_word, 5, this));
        _ayah.setOnClickListener(new ActionClickListener(_ayah, 3, this));
        TextView btnOpenPage = (TextView) view.findViewById(R.id.btnOpenPage);
        TextView btnSettings = (TextView) view.findViewById(R.id.btnSettings);
        TextView btnContribute = (TextView) view.findViewById(R.id.btnContribute);
        // The open-page and contribute buttons likewise get listeners built from a code and this
        // dialog.
        btnOpenPage.setOnClickListener(new app.dialogs.ActionClickListener(4, this));
        btnContribute.setOnClickListener(new DispatchingClickListener(4, this));
        // Settings open for a result, so the viewer redraws its pages when they come back changed.
        btnSettings.setOnClickListener(v -> requireActivity().startActivityForResult(new Intent(requireContext(), SettingsActivity.class), DEFAULT_REQUEST));
        return builder.create();
    }
}
