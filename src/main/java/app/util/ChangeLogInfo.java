/*
 * Reads two version codes once, at construction: the last one saved in default shared preferences
 * and the installed package's current one.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public final class ChangeLogInfo {
    public final int currentVersionCode;
    public final int lastVersionCode;
    public final Context context;

    public ChangeLogInfo(Context context) {
        super();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        // The value is -1 when nothing has been stored under this key yet.
        this.lastVersionCode = prefs.getInt("ckChangeLog_last_version_code", -1);
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package also yields -1, so both fields use -1 for an unknown value.
            versionCode = -1;
        }
        this.currentVersionCode = versionCode;
    }
}
