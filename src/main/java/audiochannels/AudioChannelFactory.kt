/*
 * Wraps the NotificationChannel constructor with a fixed importance; the channel still has to be
 * registered with NotificationManager before notifications can use it.
 */
package audiochannels

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Makes the channel of the audio player's notification: low importance, as it only shows what is
 * playing.
 */
object AudioChannelFactory {
    /**
     * JvmStatic lets Java call AudioChannelFactory.create directly; NotificationChannel exists
     * only from API 26.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun create(id: String, name: String): NotificationChannel =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW)
}
