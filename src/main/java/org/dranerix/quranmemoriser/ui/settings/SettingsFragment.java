package org.dranerix.quranmemoriser.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import analytics.Analytics;

import logging.Logger;

import preference.PreferenceInflater;

import prefs.BasePreferenceFragment;

import o8.Intrinsics;

import app.settings.PellemexSettings;

import app.util.ThemeColors;

import org.dranerix.quranmemoriser.R;

public final class SettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int initialValue = 0;

    public SharedPreferences preferences;

    /**
     * Pairs with W; preferences is only assigned at the end of inflatePreferences, so that must
     * run first.
     */
    @Override
    public final void T() {
        Logger.instance.log("unregister");
        SharedPreferences sharedPreferences = preferences;
        Intrinsics.c(sharedPreferences);
        // Unregistering here and registering in W keeps this fragment registered at most once.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        this.E = true;
    }

    @Override
    public final void W() {
        Logger.instance.log("register");
        SharedPreferences sharedPreferences = preferences;
        Intrinsics.c(sharedPreferences);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        this.E = true;
    }

    @Override
    public final void inflatePreferences() {
        PreferenceManager manager = this.Y;
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = f0();
        PreferenceScreen rootScreen = this.Y.g;
        manager.e = true;
        PreferenceInflater inflater = new PreferenceInflater(context, manager);
        // The parser is closed in finally, so it is released even if inflation throws.
        XmlResourceParser xml = context.getResources().getXml(R.xml.settings);
        PreferenceGroup group;
        try {
            group = inflater.c(xml, rootScreen);
        } finally {
            xml.close();
        }
        PreferenceScreen screen = (PreferenceScreen) group;
        screen.u(manager);
        // Pending edits made while inflating are applied once, after the whole screen is built.
        SharedPreferences.Editor editor = manager.d;
        if (editor != null) {
            editor.apply();
        }
        manager.e = false;
        PreferenceManager currentManager = this.Y;
        PreferenceScreen oldScreen = currentManager.g;
        // An unchanged screen is left as is; a new one replaces the old and may queue a message.
        if (screen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.x();
            }
            currentManager.g = screen;
            this.a0 = true;
            if (this.b0) {
                Handler handler = this.d0;
                // Only one message 1 is queued, however many times this runs before it is handled.
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }
        // Fetched last, after the screen and manager are in place.
        this.preferences = this.Y.b();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // A null key, as Android sends when preferences are cleared, skips the switch and only
        // reloads settings.
        if (str != null) {
            switch (str) {
                case "theme":
                    if (sharedPreferences != null) {
                        PellemexSettings.theme = Integer.parseInt(sharedPreferences.getString(str, "Green"));
                    }
                    new Handler().post(new androidx.activity.d_2(13, this));
                    Activity activity = k();
                    if (activity != null) {
                        // The activity is finished so it does not stay on screen with the old
                        // theme.
                        activity.finish();
                    }
                    Context context = e0();
                    // Accent and primary colours are re-read from the new theme; a missing
                    // attribute yields 0.
                    TypedArray obtainStyledAttributes1 = context.obtainStyledAttributes(ThemeColors.getThemeResId(),
                            new int[]{R.attr.colorAccent});
                    ThemeColors.cachedAccentColor = obtainStyledAttributes1.getColor(0, 0);
                    // Each TypedArray is recycled right after its one colour is read.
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
                    if (!PellemexSettings.showWordAnnotation) {
                        Analytics.logEvent("annotation_enabled", "Settings", "Word Annotation");
                        break;
                    } else {
                        Analytics.logEvent("annotation_disabled", "Settings", "Word Annotation");
                        break;
                    }
                case "showAyahAnnotation":
                    if (!PellemexSettings.showAyahAnnotation) {
                        Analytics.logEvent("annotation_enabled", "Settings", "Ayah Annotation");
                        break;
                    } else {
                        Analytics.logEvent("annotation_disabled", "Settings", "Ayah Annotation");
                        break;
                    }
            }
        }
        // Runs for every key, including null and keys not listed above.
        PellemexSettings.loadPreferences(k());
    }
}
