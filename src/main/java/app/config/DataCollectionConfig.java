/*
 * Works out once, at construction, whether data collection is enabled by default. A value stored
 * in the SharedPreferences file for str wins, then the same key in the app's manifest meta-data,
 * and true otherwise. The result is kept in dataCollectionEnabled next to the delegate.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import r6.c_2;

public final class DataCollectionConfig {
    public final c_2 delegate;
    public final boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String str, c_2 delegate) {
        Object lock = c0.a_2.a;
        Context resolved = c0.a_2.d_2.a(context);
        SharedPreferences preferences = resolved.getSharedPreferences("com.google.firebase.common.prefs:" + str, 0);
        this.delegate = delegate;
        boolean enabled = true;
        // contains is checked first so that a stored false is told apart from an absent key, and
        // the default passed to getBoolean is never used here.
        if (preferences.contains("firebase_data_collection_default_enabled")) {
            enabled = preferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = resolved.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(resolved.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        // A missing bundle or key, or an unknown package, leaves enabled at true.
                        if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        this.dataCollectionEnabled = enabled;
    }

}
