/*
 * Starts the application under Robolectric and checks what start-up leaves behind: the Quran text
 * store, the open database, both notification channels and the launch count. It also checks how
 * PellemexSettings.loadPreferences copes with no stored translations and with no external files
 * directory. Each test first idles the main looper, so that work the app posted while starting
 * runs before anything is checked.
 */
package org.dranerix.quranmemoriser

import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import app.settings.PellemexSettings
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Preferences

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startOpensBothDatabasesTheChannelsAndCountsTheLaunch() {
        val app = RuntimeEnvironment.getApplication() as App
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app, App.app)
        assertNotNull(Preferences.sharedPreferences)
        assertEquals("بِسۡمِ ٱللَّهِ ٱلرَّحۡمَٰنِ ٱلرَّحِيمِ", app.quranStore.getVerseText(1, 1))
        assertTrue(app.fragmentStore.database!!.isOpen)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.channel_id)))
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.audio_channel_id)))
        // Robolectric builds a fresh application with empty preferences for each test, so one
        // start counts exactly one launch.
        assertEquals(1, PellemexSettings.appLaunchCount)
    }

    @Test
    fun aFirstLoadWithNoStoredTranslationsTakesEnSahih() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle()
        PellemexSettings.translations = null
        // Clearing both the in-memory list and the stored "trans" key makes the load behave as on
        // a first run.
        PellemexSettings.preferences.edit().remove("trans").commit()
        PellemexSettings.loadPreferences(app)
        assertEquals(listOf("en_sahih"), PellemexSettings.translations)
        // The default is also written back, stored in the list's toString form.
        assertEquals("[en_sahih]", PellemexSettings.preferences.getString("trans", null))
    }

    @Test
    fun preferencesLoadWithoutSharedStorage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle()
        // no external files dir: the load runs to its end all the same
        PellemexSettings.loadPreferences(object : ContextWrapper(app) {
            override fun getExternalFilesDir(type: String?): File? = null
        })
    }
}
