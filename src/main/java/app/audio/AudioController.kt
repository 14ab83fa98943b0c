/*
 * Coordinates recitation audio for the viewer screen: it turns a verse range and the user's
 * settings into a DownloadRequest, checks storage permission, and then starts AudioService, starts
 * a download through DownloadIntents, or streams through playGapless. A local broadcast receiver,
 * registered at construction, reads status, sura, ayah, repeat and request extras and turns them
 * into AudioListener calls. currentRequest follows what the service reports, while pendingRequest
 * holds the request that is waiting on files. stopAfterRange is set by the permission callback and
 * used up by the next startPlayback. checkPermissionsThenPlay requires the context to be a
 * ViewerActivity.
 */
package app.audio

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.Analytics
import app.download.DownloadIntents
import app.download.DownloadNames
import logging.Logger
import app.permission.PermissionCallback
import app.permission.PermissionRequest
import app.permission.PermissionToken
import app.qari.DownloadRequest
import app.qari.GaplessRequest
import app.qari.PlayRequest
import app.qari.Qari
import app.qari.QariUtils
import quran.QuranIndex
import app.settings.PellemexSettings
import app.util.PermissionUtils
import app.util.StorageUtils
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.util.Arrays
import java.util.Locale
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.audio.AudioService
import org.dranerix.quranmemoriser.ui.audio.AudioStatusBar
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity

// Handles audio playback and download orchestration.
class AudioController(
    @JvmField val context: Context,
    maxAyah: Int,
    @JvmField val listener: AudioListener
) {
    // Callbacks used to report playback and download state
    interface AudioListener {
        /**
         * The codes passed here are the ones this class sends: 2 whenever a download is started, 5
         * when a download is needed but the wifi check blocks it, 1 for a null request or a stop,
         * 3 while playing, and 4 for status 2 from the service.
         */
        fun setStatus(status: Int)
        fun setRepeatCount2(count: Int)
        fun setProgress2(progress: Int)
        fun showAyah(sura: Int, ayah: Int)
        fun reset()
        fun showMessage(message: String?, isError: Boolean)
    }

    /**
     * Loaded once at construction, and the permission callback picks the default reciter from this
     * list.
     */
    private val reciters: ArrayList<Qari> = QariUtils.loadQaris(context)

    /**
     * Overwritten by any request carried on an incoming broadcast, set by startPlayback, and
     * cleared when the service reports status 0.
     */
    @JvmField var currentRequest: PlayRequest? = null
    /**
     * requestAudio sets this to null once playback starts, and playGapless and the permission
     * callback overwrite it.
     */
    var pendingRequest: DownloadRequest? = null
    /**
     * Read and reset by the next startPlayback, so a single stopIfPlaying affects only one service
     * start.
     */
    private var stopAfterRange = false
    /**
     * Every startPlayback sets this back to true, and while it is true requestAudio checks the
     * network before downloading.
     */
    var needsPermission = true

    // Receives audio status updates
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return

            // Missing extras default to -1, so an intent without a status matches no branch and
            // only updates currentRequest.
            val what = intent.getIntExtra("status", -1)
            val surah = intent.getIntExtra("sura", -1)
            val ayah = intent.getIntExtra("aya", -1)
            Logger.sink.info("mAudioReceiver $what")
            Logger.sink.debug("$surah:$ayah")

            // The default of -10 lies below the -1 threshold checked in the playing branch, so a
            // missing count is never forwarded, while -1 (the infinite repeat in repeatLabel) is
            // forwarded.
            val repeat = intent.getIntExtra("repeat_count", -10)
            val req = intent.getParcelableExtra<PlayRequest>("request")
            // This runs before the switch, so status 0 clears even a request that arrived on the
            // same intent.
            if (req != null) currentRequest = req

            when (what) {
                // The service has stopped: the UI is reset and the current request is dropped.
                0 -> {
                    listener.setStatus(1)
                    listener.reset()
                    currentRequest = null
                    intent.getParcelableExtra<PlayRequest>("org.dranerix.quranmemoriser.PLAY_INFO")
                }
                1 -> {
                    listener.setStatus(3)
                    listener.showAyah(surah, ayah)
                    if (repeat >= -1) {
                        listener.setRepeatCount2(repeat)
                    }
                }
                2 -> {
                    listener.setStatus(4)
                    listener.reset()
                }
            }

        }
    }

    /**
     * Only in-process broadcasts with this exact action reach the receiver.
     */
    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver, IntentFilter("org.dranerix.quranmemoriser.audio.AudioUpdate")
        )
    }

    /**
     * A null request still sends the intent, just without play info, so the service gets the flags
     * below and no new request.
     */
    fun startPlayback(request: PlayRequest?) {
        needsPermission = true

        val svc = Intent(context, AudioService::class.java)
        svc.action = "org.dranerix.quranmemoriser.action.PLAYBACK"

        request?.let {
            svc.putExtra("org.dranerix.quranmemoriser.PLAY_INFO", it)
            currentRequest = it
            // The repeat count is stored in the sura field of repeatVerse, which is where
            // checkPermissionsThenPlay puts it.
            val repeat = it.repeatVerse.sura
            listener.setRepeatCount2(repeat)
        }

        // Each start sends exactly one of the two flags, STOP_IF_PLAYING only right after a
        // stopIfPlaying grant.
        if (stopAfterRange) {
            svc.putExtra("org.dranerix.quranmemoriser.STOP_IF_PLAYING", true)
            stopAfterRange = false
        } else {
            svc.putExtra("org.dranerix.quranmemoriser.IGNORE_IF_PLAYING", true)
        }

        context.startService(svc)
    }

    // Plays the request if its files are present, otherwise starts the needed download
    fun requestAudio(request: DownloadRequest?) {
        // With nothing to play, the UI is set back to status 1.
        if (request == null) {
            listener.setStatus(1)
            return
        }

        // The prompt is skipped only when the active network is wifi; no network or mobile data
        // leaves it required.
        var needWifiPrompt = needsPermission
        if (needWifiPrompt) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            @Suppress("DEPRECATION")
            val ni = cm.activeNetworkInfo
            @Suppress("DEPRECATION")
            if (ni != null && ni.type == ConnectivityManager.TYPE_WIFI) {
                needWifiPrompt = false
                Logger.sink.debug("on wifi, don't need permission for download...")
            }
        }

        Logger.sink.debug("seeing if we can play audio request...")
        val qari = request.qari
        val dir = request.dir

        // A gapless request needs its timing database first; a missing file stops the method after
        // the database download starts.
        if (request.isGapless && !(request.path.isNullOrEmpty())) {
            val timingDb = File(request.path!!)
            if (!timingDb.exists()) {
                Logger.sink.info("Audio")
                Logger.sink.debug("need to download gapless database...")
                if (needWifiPrompt) {
                    listener.setStatus(5)
                    return
                }

                listener.setStatus(2)
                val url = QariUtils.gaplessDatabaseUrl(request)
                Logger.sink.debug("downloadign gaples database: $url | ${request.path}")
                val name = context.getString(R.string.timing_database)
                // The download target is the database's folder, for example "a/b/timing.db" gives
                // "a/b/", and a path with no slash is used as is.
                var path = request.path!!
                val index = path.lastIndexOf('/')
                if (index != -1) {
                    path = path.substring(0, index + 1)
                }
                context.startService(DownloadIntents.create(context, url, path, name))
                return
            }
        }

        if (QariUtils.hasAllFiles(request)) {
            if (!request.isGapless) {
                // A missing folder is created and the scan below still runs, while an existing
                // folder that holds 1/1.mp3 plays at once.
                if (!dir.isNullOrEmpty()) {
                    val dirFile = File(dir)
                    if (!dirFile.exists()) {
                        dirFile.mkdirs()
                    } else {
                        val firstVerse = "1" + File.separator + "1.mp3"
                        if (File(dir + File.separator + firstVerse).exists()) {
                            Logger.sink.info("Audio")
                            Logger.sink.debug("have all files, playing!")
                            startPlayback(request)
                            pendingRequest = null
                            return
                        }
                    }
                }

                val s = request.startAyah.ayah
                val e = request.endAyah.ayah
                var ss = request.startAyah.sura
                val es = request.endAyah.sura

                // A range that starts a sura (other than 1 and 9) needs the basmalla
                while (ss <= es) {
                    var eiSu = QuranIndex.getAyahCount(ss)
                    // In the last sura the scan takes in the end ayah. Earlier suras scan up
                    // to their ayah count.
                    if (ss == es) eiSu = e + 1
                    // Example: for 2:5 to 3:10, sura 2 is scanned from ayah 5, so si never equals
                    // 1, but sura 3 starts at 1 and a basmalla download begins. A range starting
                    // at 2:1 triggers it straight away.
                    var si = if (ss == request.startAyah.sura) s else 1
                    while (si < eiSu) {
                        if (si == 1 && ss != 1 && ss != 9) {
                            Logger.sink.debug("should download basmalla...")
                            if (needWifiPrompt) {
                                listener.setStatus(5)
                                return
                            }

                            // The basmalla is the file for 1:1, fetched into the same reciter
                            // folder.
                            val verse = SuraAyah(1, 1)
                            listener.setStatus(2)
                            val n = DownloadNames.fileName(verse, verse, request.isGapless)
                            context.startService(
                                DownloadIntents.create(context, qari.url, dir, n).apply {
                                    putExtra("startVerse", verse)
                                    putExtra("endVerse", verse)
                                }
                            )
                            return
                        }
                        si++
                    }
                    ss++
                }
            }
        } else {
            // Files are missing, so the whole range is downloaded unless the wifi check blocks it.
            if (!needWifiPrompt) {
                listener.setStatus(2)
                // The download title joins the reciter name with the file name built for the
                // range.
                val n = qari.name + " - " +
                        DownloadNames.fileName(request.startAyah, request.endAyah, request.isGapless)
                val url = qari.url
                Logger.sink.info("Audio $url")
                Logger.sink.debug("need to start download: ${request.startAyah.ayah} , ${request.endAyah.ayah}")
                context.startService(
                    DownloadIntents.create(context, url, dir, n).apply {
                        putExtra("startVerse", request.startAyah)
                        putExtra("endVerse", request.endAyah)
                        putExtra("isGapless", request.isGapless)
                    }
                )
                return
            }
            listener.setStatus(5)
            return
        }

        // Reached when every file is present and the request is gapless, or when no basmalla
        // download was needed.
        Logger.sink.info("Audio")
        Logger.sink.debug("have all files, playing!")
        startPlayback(request)
        pendingRequest = null
    }

    // Checks permissions before starting playback.
    // Builds DownloadRequest and hands off to requestAudio()
    fun checkPermissionsThenPlay(
        start: SuraAyah, end: SuraAyah, qariIndex: Int, play: Int,
        repeat: Int, gapless: Boolean, stopIfPlaying: Boolean, inc: Boolean
    ) {
        // Any other context throws a ClassCastException here.
        val activity = context as ViewerActivity

        // Android 13 and later use the media audio permission, and older versions use the legacy
        // list.
        val PERMISSIONS_EXTERNAL_STORAGE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            PermissionUtils.LEGACY_PERMISSIONS
        }

        val builder = PermissionRequest(activity)
        val permissionList = Arrays.asList(*PERMISSIONS_EXTERNAL_STORAGE)
        // The list is cleared first, so only these permissions are requested.
        builder.permissions.clear()
        builder.permissions.addAll(permissionList)
        builder.callbacks.add(object : PermissionCallback {
                override fun onPermissionsGranted() {
                    if (stopIfPlaying) {
                        stopAfterRange = true
                    }

                    val defaultQari = QariUtils.findDefaultQari(reciters)
                    val reciterId = defaultQari.qariShortUrl ?: defaultQari.name
                    // Entries 2 to 6 of timeValues must parse as integers, or toInt throws.
                    val values = context.resources.getStringArray(R.array.timeValues)
                    val durations = Array(8) { "" }
                    val none = context.getString(R.string.none_text)
                    // The "%1$d" placeholder is removed from the one-second text and a
                    // locale-formatted 0.5 is put in front, which gives "0,5" in locales that use
                    // a decimal comma.
                    val halfSecond = String.format(Locale.getDefault(), "%.1f", .5) + " ${context.getString(R.string.num_second).replace("%1\$d", "")}"
                    val s1 = context.getString(R.string.num_second, values[2].toInt())
                    val s3 = context.getString(R.string.num_seconds, values[3].toInt())
                    val s5 = context.getString(R.string.num_seconds, values[4].toInt())
                    val s10 = context.getString(R.string.num_seconds, values[5].toInt())
                    val s30 = context.getString(R.string.num_seconds, values[6].toInt())
                    val ayah = context.getString(R.string.delay_ayah_length)
                    durations[0] = none
                    durations[1] = halfSecond
                    durations[2] = s1
                    durations[3] = s3
                    durations[4] = s5
                    durations[5] = s10
                    durations[6] = s30
                    durations[7] = ayah

                    // verseDelay is matched by exact float equality, and any value not listed gets
                    // the ayah-length label.
                    val delay = when (PellemexSettings.verseDelay) {
                        0f  -> durations[0]
                        .5f -> durations[1]
                        1f  -> durations[2]
                        3f  -> durations[3]
                        5f  -> durations[4]
                        10f -> durations[5]
                        30f -> durations[6]
                        else -> durations[7]
                    }

                    val incStr = if (inc) "Enabled" else "Disabled"
                    val gapStr = if (PellemexSettings.shouldStream) "Enabled" else "Disabled"
                    val autoStr = if (PellemexSettings.shouldAutoScroll) "Enabled" else "Disabled"
                    val bundle = Bundle()
                    bundle.putString("reciter_id", reciterId)
                    bundle.putString("start_range", start.toString())
                    bundle.putString("end_range", end.toString())
                    bundle.putString("repeat_ayah", repeatLabel(play))
                    bundle.putString("repeat_range", repeatLabel(repeat))
                    bundle.putString("ayah_delay", delay)
                    bundle.putString("stop_after_range", incStr)
                    bundle.putString("stream", gapStr)
                    bundle.putString("ayah_highlighting", autoStr)
                    // The analytics event is logged on every grant, before any request is built.
                    FirebaseAnalytics.getInstance(Analytics.appContext()).logEvent("audio_played", bundle)

                    val root = StorageUtils.rootDir()
                    val folder = defaultQari.path
                    val audioDir: String? = root + folder
                    var req: DownloadRequest? = null

                    if (audioDir != null) {
                        val path = QariUtils.downloadDir(context, defaultQari)
                        // If downloadDir returns an empty path, verses sit in per-sura folders
                        // such as 2/255.mp3 under audioDir, otherwise files are named like
                        // 002.mp3.
                        val verseFormat = if (TextUtils.isEmpty(path)) {
                            "$audioDir${File.separator}%d${File.separator}%d.mp3"
                        } else {
                            "$audioDir${File.separator}%03d.mp3"
                        }
                        Logger.sink.info("Audio")
                        Logger.sink.debug("download ${start.sura}:${start.ayah} to ${end.sura}:${end.ayah} $repeat $play $path $verseFormat")
                        req = DownloadRequest(verseFormat, start, defaultQari, audioDir).apply {
                            this.path = path
                            setRange(start, end)
                            this.isGapless = gapless
                            // Repeat counts go into the sura fields, and startPlayback and
                            // playGapless read repeatVerse.sura back as the count.
                            repeatRange.sura = repeat
                            repeatVerse.sura = play
                            enforceRange = inc
                        }
                    }

                    pendingRequest = req

                    // Streaming plays from the server through playGapless (which keeps the
                    // GaplessRequest as pendingRequest); only without it does requestAudio
                    // download the missing files.
                    if (PellemexSettings.shouldStream && req != null && !QariUtils.hasAllFiles(req)) {
                        // out is the same root-plus-folder string as audioDir.
                        val dir = QariUtils.downloadDir(context, defaultQari)
                        val url = defaultQari.url
                        val out = StorageUtils.rootDir() + folder

                        GaplessRequest(url, start, defaultQari, out).apply {
                            setRange(start, end)
                            this.isGapless = gapless
                            repeatRange.sura = repeat
                            repeatVerse.sura = play
                            enforceRange = inc
                            this.path = dir
                        }.also {
                            playGapless(it)
                            return
                        }
                    }

                    requestAudio(pendingRequest)
                }

                // The denial token and permissions are handed to PermissionUtils, and no playback
                // starts.
                override fun onPermissionsDenied(token: PermissionToken, permissions: List<*>) {
                    PermissionUtils.registerPermissions(token, permissions, context)
                }

                // Turns a raw count into display text, for example 5 gives the REPEAT_STEPS[3]
                // text and -1 gives the infinity text. Any count not listed falls back to the none
                // text.
                private fun repeatLabel(n: Int): String {
                    val repeatOptions = Array(7) { "" }
                    repeatOptions[0] = context.getString(R.string.none_text)
                    val twoTimes = context.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[1])
                    val fiveTimes = context.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[2])
                    val tenTimes = context.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[3])
                    val twentyTimes = context.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[4])
                    val fiftyTimes = context.getString(R.string.num_times, AudioStatusBar.REPEAT_STEPS[5])
                    val infinity = context.getString(R.string.infinity)
                    repeatOptions[1] = twoTimes
                    repeatOptions[2] = fiveTimes
                    repeatOptions[3] = tenTimes
                    repeatOptions[4] = twentyTimes
                    repeatOptions[5] = fiftyTimes
                    repeatOptions[6] = infinity
                    return when (n) {
                        0   -> repeatOptions[0]
                        1   -> repeatOptions[1]
                        3   -> repeatOptions[2]
                        5   -> repeatOptions[3]
                        11  -> repeatOptions[4]
                        19  -> repeatOptions[5]
                        -1  -> repeatOptions[6]
                        else -> repeatOptions[0]
                    }
                }
            })

        // Playback begins only from the granted callback, never directly from this method.
        builder.request()
    }

    // Used for gapless streaming, only starts the playback
    // immediately if the required database files are already present
    fun playGapless(request: GaplessRequest) {
        // Stored as pendingRequest before any check, so the request is kept even when only the
        // database download starts.
        var path = request.path
        pendingRequest = request
        if (!TextUtils.isEmpty(path) && request.isGapless) {
            path = request.path
            if (!path.isNullOrEmpty()) {
                val timingDb = File(path)
                // A missing timing database is downloaded into its folder and playback is not
                // started.
                if (!timingDb.exists()) {
                    Logger.sink.info("Audio")
                    Logger.sink.debug("need to download gapless database...")
                    listener.setStatus(2)
                    val url = QariUtils.gaplessDatabaseUrl(request)
                    val name = context.getString(R.string.timing_database)
                    // The database downloads into its parent folder, with a separator appended.
                    val i = DownloadIntents.create(context, url, timingDb.parent + File.separator, name)
                    context.startService(i)
                    return
                }
            }
        }

        // Status and repeat count are set here directly instead of waiting for the service
        // broadcast.
        startPlayback(request)
        listener.setStatus(3)
        listener.setRepeatCount2(request.repeatVerse.sura)
    }
}
