/*
 * Application entry point that, on creation, stores itself in a static reference and then, on a
 * main-dispatcher coroutine, sets up the shared preferences file and launches four child jobs. The
 * jobs reopen the Quran text database under external files storage, reopen the fragment database,
 * create two notification channels on API 26 and later, and increment a persisted launch counter.
 * The same device id is also handed to analytics and crash reporting. Both database holders are
 * fields here, so other code reaches them through the static app reference.
 */
package org.dranerix.quranmemoriser

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import analytics.Analytics
import audiochannels.AudioChannelFactory
import base.BaseApplication
import channels.ChannelFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.notedb.DatabaseHolder
import app.notedb.QuranTextDb
import app.util.DeviceIdentity
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.Preferences
import app.settings.PellemexSettings

class App : BaseApplication() {
    /**
     * Holds the Quran text database; its name doubles as the marker the startup job checks to
     * decide whether the database still needs opening.
     */
    val quranStore = QuranTextDb().apply { name = "" }
    val fragmentStore = DatabaseHolder()

    override fun onCreate() {
        super.onCreate()
        // Assigned before any coroutine starts so the jobs below can read app; reading it before
        // onCreate throws UninitializedPropertyAccessException.
        app = this

                // Runs on the main thread; the child launches below inherit Dispatchers.Main, so
                // they are queued and run one after another, in launch order, only after this
                // block, including the user id calls at its end, has returned.
                GlobalScope.launch(Dispatchers.Main) {

                    val ctx = this@App
                    val packageName = ctx.packageName
                    // Set synchronously here so Preferences is ready before any child job runs;
                    // mode 0 is Context.MODE_PRIVATE.
                    Preferences.sharedPreferences = ctx.getSharedPreferences(
                        (if (TextUtils.isEmpty(packageName)) ctx.packageName else packageName) + "_preferences",
                        0
                    )

                    val backgroundLane = this

                    backgroundLane.launch {
                        val store = quranStore
                        val context = app
                        // The name is switched to the marker before opening, so a later run of
                        // this block skips reopening even if the open below threw.
                        if (store.name != "quran") {
                            store.name = "quran"
                            try {
                                val current = store.database
                                // Any handle still open is closed before a new helper replaces it.
                                if (current != null && current.isOpen) {
                                    current.close()
                                }
                                val helper = QuranTextDb.Helper(
                                    context,
                                    "quran.db",
                                    context.getExternalFilesDir(null)!!.absolutePath,
                                    7
                                )
                                helper.setForcedUpgrade()
                                Logger.tree.tag("DatabaseHelper  ")
                                Logger.tree.log("constructor %s", "quran.db")
                                // Failures while opening are only printed, and store.database then
                                // keeps its previous value.
                                store.database = helper.writableDatabase
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    backgroundLane.launch {
                        val holder = fragmentStore
                        val context = app
                        try {
                            // Unlike the Quran job, this one has no marker guard, so each run
                            // closes and replaces the fragment database.
                            val current = holder.database
                            if (current != null && current.isOpen) {
                                holder.database!!.close()
                            }
                            val writableDatabase = DatabaseHolder.Helper(context).writableDatabase
                            holder.database = writableDatabase
                            Logger.tree.log("frag db  open mDB %s", holder.database!!.path)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    backgroundLane.launch {
                        // Notification channels exist only from API 26 (O), so older devices skip
                        // this whole job.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            val ctx = this@App
                            val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            run {
                                val channel = notificationManager.getNotificationChannel(ctx.getString(R.string.channel_id))
                                // Creating the channel only when the lookup returns null leaves an
                                // existing channel, and any settings on it, untouched.
                                if (channel == null) {
                                    val newChannel = ChannelFactory.create(
                                        ctx.getString(R.string.channel_id),
                                        ctx.getString(R.string.app_name)
                                    )
                                    newChannel.description =
                                        ctx.getString(R.string.channel_description)
                                    notificationManager.createNotificationChannel(newChannel)
                                }
                            }
                            run {
                                val channel = notificationManager.getNotificationChannel(ctx.getString(R.string.audio_channel_id))
                                if (channel == null) {
                                    val newChannel = AudioChannelFactory.create(
                                        ctx.getString(R.string.audio_channel_id),
                                        ctx.getString(R.string.audio_channel_description)
                                    )
                                    // The audio channel gets the same description string as its
                                    // second factory argument and as its description.
                                    newChannel.description =
                                        ctx.getString(R.string.audio_channel_description)
                                    notificationManager.createNotificationChannel(newChannel)
                                }
                            }
                        }
                    }

                    backgroundLane.launch {
                        PellemexSettings.loadPreferences(app)
                        // The counter grows by one per onCreate; apply writes it back
                        // asynchronously, so the in-memory value is current before the write
                        // lands.
                        PellemexSettings.appLaunchCount++
                        PellemexSettings.preferences
                            .edit()
                            .putInt("app_launch_count", PellemexSettings.appLaunchCount)
                            .apply()
                    }

                    // Share the device id with analytics and crash reports
                    val userId = DeviceIdentity.deviceUuid(this@App)
                    FirebaseAnalytics.getInstance(Analytics.appContext()).setUserId(userId)
                    FirebaseCrashlytics.getInstance().setUserId(userId)
                }
    }

    companion object {
        lateinit var app: App
    }
}
