package org.dranerix.quranmemoriser

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.settings.PellemexSettings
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
        assertEquals(1, PellemexSettings.appLaunchCount)
    }
}
