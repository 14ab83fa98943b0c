package sessions.settings

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import com.google.firebase.FirebaseApp
import session.r_2
import session.w_2
import sessions.settings.b_2
import sessions.settings.c_2
import sessions.settings.e_2
import sessions.settings.i_2
import kotlin.coroutines.CoroutineContext

/**
 * Provides the sessions settings, read from the local settings first and from the remote
 * settings second.
 *
 */
internal class SessionsSettings(
    firebaseApp: FirebaseApp,
    transportFactoryProvider: CoroutineContext,
    firebaseInstallations: CoroutineContext,
    firebaseRemoteConfigProvider: v6.d_2,
) {
    private val localSettings: i_2
    private val remoteSettings: i_2

    init {
        val appContext = firebaseApp.applicationContext
        val appInfo = w_2.a(firebaseApp)
        localSettings = b_2(appContext)
        val fetcher = e_2(appInfo, transportFactoryProvider)
        remoteSettings = c_2(
            firebaseInstallations,
            firebaseRemoteConfigProvider,
            appInfo,
            fetcher,
            appContext.settingsDataStore,
        )
    }

    /**
     * Declared once in the companion so the process has a single DataStore for this file;
     * DataStore forbids two active instances on the same file.
     */
    companion object {

        // Extension property to create the DataStore instance lazily
        private val Context.settingsDataStore: DataStore<Preferences> by
        preferencesDataStore(
            name = r_2.b,
            /**
             * If the DataStore file becomes corrupted, it is replaced with empty preferences.
             */
            corruptionHandler = ReplaceFileCorruptionHandler { ex ->
                // Looks up the current process name
                if (Build.VERSION.SDK_INT >= 33) {
                    Process.myProcessName()
                } else if (Build.VERSION.SDK_INT < 28 || Application.getProcessName() == null) {
                    k3.f_2.a()
                }
                // Every corruption ends in empty preferences, so all values stored in this file
                // are lost and readers see no keys.
                emptyPreferences()
            },
        )
    }
    /**
     * The sampling rate determines the likelihood of a user being included in sending trace data
     * to the backend.
     *
     * The local settings are read first, then the remote settings; a value only counts when it
     * lies between 0 and 1. If no valid value is found, it defaults to 1 (100% sampling).
     *
     * @return A double representing the sampling rate between 0 and 1.
     */
    internal val samplingRate: Double
        get() {
            // Local wins over remote; an out-of-range value is skipped, not clamped. E.g. local
            // 1.5 and remote 0.25 give 0.25; local null and remote -1 give 1.0.
            localSettings.b()?.let { if (it in 0.0..1.0) return it }
            remoteSettings.b()?.let { if (it in 0.0..1.0) return it }
            return 1.0
        }

    /**
     * Runs in order: the remote update starts only after the local d() returns, and does not run
     * at all if it throws.
     */
    suspend fun updateSettings(){localSettings.d();remoteSettings.d()}
}
