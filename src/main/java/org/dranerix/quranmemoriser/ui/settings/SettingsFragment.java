/*
 * Shows the settings screen from R.xml.settings and reacts to each stored preference change while
 * the fragment is resumed. A theme change restarts the main screen in a new task, closes this
 * screen and caches the accent and primary colours again. Toggling one of three annotation options
 * logs an enabled or disabled analytics event. After any change, including an unknown key, every
 * setting is reloaded into PellemexSettings.
 */
package org.dranerix.quranmemoriser.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import analytics.Analytics;

import logging.Logger;


import app.settings.PellemexSettings;

import app.util.ThemeColors;

import org.dranerix.quranmemoriser.MainActivity;
import org.dranerix.quranmemoriser.R;

public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int initialValue = 0;

    /**
     * The preference store behind this screen; set in onCreatePreferences and used to register and
     * unregister this listener.
     */
    public SharedPreferences preferences;

    /**
     * Pairs with onResume; preferences is only assigned at the end of onCreatePreferences, so that
     * must run first.
     */
    @Override
    public final void onPause() {
        Logger.instance.log("unregister");
        SharedPreferences sharedPreferences = preferences;
        // Unregistering here and registering in onResume keeps this fragment registered at most
        // once.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        Logger.instance.log("register");
        SharedPreferences sharedPreferences = preferences;
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        // Taken after the XML is added, from the same manager that stores this screen's values.
        this.preferences = getPreferenceManager().getSharedPreferences();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // A null key skips the switch, but the settings are still reloaded below.
        if (str != null) {
            switch (str) {
                case "theme":
                    if (sharedPreferences != null) {
                        // List preferences store the theme as a string, so it is parsed; if no
                        // value is stored, the current theme is kept.
                        PellemexSettings.theme = Integer.parseInt(sharedPreferences.getString(str, Integer.toString(PellemexSettings.theme)));
                    }
                    // The main screen is made again, in the new theme, in place of the old task.
                    Context appContext = requireContext().getApplicationContext();
                    // Posting delays the launch until this callback returns; the two flags clear
                    // the existing task so the new main screen is the only one left.
                    new Handler().post(() -> appContext.startActivity(new Intent(appContext, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)));
                    // finish only schedules the close, so the activity is still usable for the
                    // style lookups below.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    Context context = requireActivity();
                    TypedArray obtainStyledAttributes1 = context.obtainStyledAttributes(ThemeColors.getThemeResId(),
                            new int[]{R.attr.colorAccent});
                    // Falls back to 0 if the theme does not define the attribute.
                    ThemeColors.cachedAccentColor = obtainStyledAttributes1.getColor(0, 0);
                    // Each TypedArray is recycled right after its one read.
                    obtainStyledAttributes1.recycle();
                    TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(ThemeColors.getThemeResId(),
                            new int[]{R.attr.colorPrimary});
                    ThemeColors.cachedPrimaryColor = obtainStyledAttributes2.getColor(0, 0);
                    obtainStyledAttributes2.recycle();
                    break;
                case "showHifzStatus":
                    // PellemexSettings still holds the previous value, because loadPreferences runs
                    // after the switch. So false here means the option was just turned on.
                    if (!PellemexSettings.showHifzStatus) {
                        Analytics.logEvent("annotation_enabled", "Settings", "Hifz Status");
                        break;
                    } else {
                        Analytics.logEvent("annotation_disabled", "Settings", "Hifz Status");
                        break;
                    }
                case "showWordAnnotation":
                    // Same rule as above: false here means the option was just turned on.
                    if (!PellemexSettings.showWordAnnotation) {
                        Analytics.logEvent("annotation_enabled", "Settings", "Word Annotation");
                        break;
                    } else {
                        Analytics.logEvent("annotation_disabled", "Settings", "Word Annotation");
                        break;
                    }
                case "showAyahAnnotation":
                    // Same rule as above: false here means the option was just turned on.
                    if (!PellemexSettings.showAyahAnnotation) {
                        Analytics.logEvent("annotation_enabled", "Settings", "Ayah Annotation");
                        break;
                    } else {
                        Analytics.logEvent("annotation_disabled", "Settings", "Ayah Annotation");
                        break;
                    }
            }
        }
        // Runs after the switch, so the cases above see the old values; this also picks up the new
        // theme number parsed earlier.
        PellemexSettings.loadPreferences(getActivity());
    }
}
