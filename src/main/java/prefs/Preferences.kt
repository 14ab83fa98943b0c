/*
 * Holds the SharedPreferences once something assigns it, and null before that. isEnabled returns
 * false both while the field is null and for a key that is missing.
 */
package prefs

import android.content.SharedPreferences

/**
 * The app's default preference file (`<package>_preferences`), opened by App at start-up.
 */
object Preferences {
    @JvmField
    var sharedPreferences: SharedPreferences? = null

    /** A switch of the settings screen; off while it was never set. */
    @JvmStatic
    fun isEnabled(key: String): Boolean = sharedPreferences?.getBoolean(key, false) ?: false
}
