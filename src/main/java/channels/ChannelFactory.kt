/*
 * Builds a notification channel with default importance from an id and name the caller supplies;
 * the channel is only returned, so the caller still has to register it with the
 * NotificationManager.
 */
package channels

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Makes the app's general notification channel (reminders and messages).
 */
object ChannelFactory {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun create(id: String, name: String): NotificationChannel =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
}
