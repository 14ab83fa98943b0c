/*
 * Exercises the audio screens end to end inside Robolectric: the viewer's audio status bar and
 * controller, the audio settings dialog, the reciter chooser, the per-sura download dialog and a
 * tajweed clip. Robolectric only records the services the app starts. started() therefore drains
 * those intents, and runServices() turns them into real service instances, one controller per
 * class, after which finishDownloads waits on the download executor. Before each test reciter 0
 * becomes the default and its seven sura 1 files get 600 ms durations. After each test its viewers
 * and services are destroyed. Files come from a Python server process started once per class.
 */
package org.dranerix.quranmemoriser

import android.Manifest
import android.app.Service
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioSettingsDialog
import app.audio.QariSelectDialog
import app.audio.SuraAudioDownloadDialog
import app.download.DownloadReceiver
import app.qari.DownloadRequest
import app.qari.PlayRequest
import app.qari.QariUtils
import app.settings.PellemexSettings
import app.util.StorageUtils
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.audio.AudioService
import org.dranerix.quranmemoriser.ui.audio.AudioStatusBar
import org.dranerix.quranmemoriser.ui.tajweed.TajweedRulesActivity
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import org.dranerix.quranmemoriser.utils.download.QuranDownloadService
import org.dranerix.quranmemoriser.widgets.DownloadButtonProgress
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import viewer.AyahViewHolder2

/**
 * The audio screens (bar, settings, reciters, downloads) against the reciters' stand-in server,
 * stubs/reciters/serve.py on the app's audio_base_url.
 */
@RunWith(RobolectricTestRunner::class)
class AudioUiTest {
    companion object {
        private lateinit var files: File
        private lateinit var server: Process

        @BeforeClass @JvmStatic
        fun serve() {
            files = File(System.getProperty("java.io.tmpdir"), "reciters-" + System.nanoTime())
            // Its error output is discarded, so only its standard output is read.
            server = ProcessBuilder("python3", "stubs/reciters/serve.py", files.path)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            // "serving ..." once it listens; nothing when the port is already served (./build.sh run)
            server.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic
        fun stop() {
            // destroy only asks the process to end; waitFor blocks until it has ended, before the
            // folder is deleted.
            server.destroy()
            server.waitFor()
            files.deleteRecursively()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val reciters = QariUtils.loadQaris(app)
    /**
     * Reciter 0's local folder; sura 1 files go into dir/1.
     */
    private val dir = StorageUtils.rootDir() + reciters[0].path
    /**
     * Controllers are keyed by service class name, so later start intents for a class reach the
     * same instance.
     */
    private val services = mutableMapOf<String, ServiceController<*>>()

    @Before
    fun settings() {
        // Granted up front so that playing never stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        PellemexSettings.defaultQari = 0
        PellemexSettings.shouldStream = false
        // No pause between ayahs, so update timing follows the 600 ms file durations alone.
        PellemexSettings.verseDelay = 0f
        for (ayah in 1..7) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$dir/1/$ayah.mp3"), ShadowMediaPlayer.MediaInfo(600, 0))
        }
    }

    /**
     * A short step of fake time: enough for posted work and local broadcasts, but well short of
     * finishing a 600 ms ayah.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private val viewers = mutableListOf<ActivityController<ViewerActivity>>()

    /**
     * Opens at 1:1; each viewer is kept so that closeViewers can destroy it.
     */
    private fun viewer() = Robolectric.buildActivity(ViewerActivity::class.java,
        Intent(app, ViewerActivity::class.java).putExtra("SURA", 1).putExtra("AYA", 1).putExtra("SOURCE", "test")).setup()
        .also { viewers.add(it) }.get()

    /** A viewer left open would go on taking the broadcasts of the tests after this one. */
    @After
    fun closeViewers() {
        viewers.forEach { it.pause().stop().destroy() }
        services.values.forEach { it.destroy() }
    }

    /**
     * nextStartedService removes each intent it returns, so started() also empties the record.
     * Tests call it to drop earlier starts before the step they check.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedService }.toList()

    /** Runs the services that the app started (Robolectric only records them), one of each class. */
    private fun runServices() {
        // A class already running takes the new intent as another start command; otherwise a
        // controller is built and created for it.
        for (intent in started()) {
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            services[name] = services[name]?.withIntent(intent)?.startCommand(0, 1)
                ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    private fun finishDownloads() {
        // Fails on a null unless a QuranDownloadService start was among those run.
        runServices()
        (services[QuranDownloadService::class.java.name]!!.get() as QuranDownloadService)
            .executor.submit {}.get(20, TimeUnit.SECONDS)
        idle()
    }

    private fun playing() = DownloadRequest("$dir/%d/%d.mp3", SuraAyah(1, 1), reciters[0], dir).apply {
        setRange(SuraAyah(1, 1), SuraAyah(1, 7))
    }

    @Test
    fun aMissingSuraIsDownloadedAfterTheNonWifiPromptAndThenPlayed() {
        val viewer = viewer()
        val bar = viewer.audioStatusBar!!
        // The request for 1:1 to 1:7 finds no local files and first shows a prompt on the bar,
        // whose state then reads 5.
        viewer.audioController!!.checkPermissionsThenPlay(SuraAyah(1, 1), SuraAyah(1, 7), 1, 0, 0, false, true, true)
        idle()
        assertEquals(5, bar.audioState)

        // Tapping the yes button moves the bar to state 2 as the download starts.
        bar.findViewWithTag<View>(R.drawable.ic_check_yes).performClick()
        assertEquals(2, bar.audioState)
        finishDownloads()
        assertEquals(7, File(dir, "1").list()!!.size)
        // Playback is started only after the download, so its service intent is run now. The bar
        // then reaches 3 and shows a pause button.
        runServices()
        idle()

        assertEquals(3, bar.audioState)
        assertNotNull(bar.findViewWithTag(R.drawable.ic_action_pause))
    }

    /** The viewer's audio bar while a range plays, with the services started so far taken. */
    private fun playingBar(): AudioStatusBar {
        val viewer = viewer()
        // A current request lets the bar act as though this range were playing without running
        // AudioService.
        viewer.audioController!!.currentRequest = playing()
        val bar = viewer.audioStatusBar!!
        bar.switchState(3)
        // Drops the starts made while opening the viewer, so tests see only their own.
        started()
        return bar
    }

    @Test
    fun theBarsButtonsSendTheirActionsToThePlaybackService() {
        val bar = playingBar()
        for (tag in listOf(R.drawable.ic_action_pause, R.drawable.ic_action_next, R.drawable.ic_action_prev,
                R.drawable.ic_repeat_single, R.drawable.ic_action_stop)) {
            bar.findViewWithTag<View>(tag).performClick()
        }

        // Each click starts the playback service with its own action. The part after the last dot
        // is compared, in click order.
        val actions = started().map { it.action!!.substringAfterLast('.') }
        assertEquals(listOf("PAUSE", "SKIP", "REWIND", "UPDATE_REPEAT", "STOP"), actions)
        // Stop, the last click, leaves the bar in state 1.
        assertEquals(1, bar.audioState)
    }

    @Test
    fun aLongPressOnAButtonWithoutARepeatDoesNothing() {
        val bar = playingBar()
        // Stop has no repeat choice, so a long press neither changes the state nor starts a
        // service.
        bar.findViewWithTag<View>(R.drawable.ic_action_stop).performLongClick()
        idle()

        assertEquals(3, bar.audioState)
        assertEquals(listOf<Intent>(), started())
    }

    @Test
    fun downloadProgressShowsOnTheBar() {
        val bar = viewer().audioStatusBar!!
        // The key is reciter 0's URL, the reciter that the @Before step makes the default.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(DownloadReceiver.ACTION)
            .putExtra(DownloadReceiver.EXTRA_STATE, DownloadReceiver.STATE_DOWNLOADING)
            .putExtra(DownloadReceiver.EXTRA_TITLE, "Al-Fatihah")
            .putExtra(DownloadReceiver.EXTRA_KEY, reciters[0].url)
            .putExtra(DownloadReceiver.EXTRA_PROGRESS, 40))
        idle()

        assertEquals(2, bar.audioState)
        // A progress value makes the bar determinate and shows the value as given.
        assertFalse(bar.progressBar.isIndeterminate)
        assertEquals(40, bar.progressBar.progress)
    }

    /** "3 times" playing: the bar shows 3 all through and the next tap steps on to 5. */
    @Test
    fun theRepeatButtonStepsOnFromTheRepeatSettingThatIsPlaying() {
        // The files are in place, so playback starts without a download.
        File(files, "audio/reciter_one/1").copyRecursively(File(dir, "1"))
        val viewer = viewer()
        viewer.audioController!!.startPlayback(playing().apply { repeatVerse.sura = 3 })
        runServices()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)) // 1:1 played twice of four times
        val bar = viewer.audioStatusBar!!
        // After 1300 ms, ayah 1 has played at 0 and 600 ms and begun again at 1200 ms; the bar's
        // repeat index then reads 2.
        assertEquals(2, bar.repeatIndex)
        started()
        bar.findViewWithTag<View>(R.drawable.ic_repeat_single).performClick()
        // The single start after the tap carries a repeat count of 5; the -5 default makes a
        // missing extra fail.
        assertEquals(5, started().single().getIntExtra("org.dranerix.quranmemoriser.VERSE_REPEAT_COUNT", -5))
        // The manifest must declare AudioService with the media playback foreground service type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
            app.packageManager.getServiceInfo(ComponentName(app, AudioService::class.java), 0).foregroundServiceType)
    }

    @Test
    fun theRecitedAyahsRowIsMarkedInListViewUntilPlaybackStops() {
        idle() // App opens the Quran text and the settings on the main looper
        // With viewStyle false the current page is expected to be an AyahViewHolder2, as the cast
        // below requires.
        PellemexSettings.viewStyle = false
        PellemexSettings.shouldAutoScroll = true
        val viewer = viewer()
        // Every update names 1:3; only its status differs.
        fun update(status: Int) = LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("org.dranerix.quranmemoriser.audio.AudioUpdate").putExtra("status", status).putExtra("sura", 1).putExtra("aya", 3))
        val page = viewer.getCurrentPageHolder() as AyahViewHolder2
        val list = page.itemView as RecyclerView
        fun marked() = (0 until list.childCount).filter { list.getChildAt(it).isActivated }.map { list.getChildAdapterPosition(list.getChildAt(it)) }
        // Up to 200 waits of 20 ms, about 4 s in all, for the page's ayahs to fill.
        repeat(200) { if (page.ayahs.isEmpty()) Thread.sleep(20).also { idle() } } // sura 1 loads on the IO dispatcher
        update(1)
        idle()
        // Ayah 3 of sura 1 is row 2, counting from 0.
        assertEquals(listOf(2), marked())
        update(0)
        idle()
        // Status 0 clears the mark from every row.
        assertEquals(listOf<Int>(), marked())
    }

    @Test
    fun streamingAGaplessReciterFetchesItsTimingsThenPlaysItsAyahsInTurn() {
        PellemexSettings.defaultQari = 1
        PellemexSettings.shouldStream = true
        // The duration is registered for the reciter's URL rather than a local path, since this
        // request streams.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reciters[1].url + "112.mp3"), ShadowMediaPlayer.MediaInfo(2400, 0))
        val viewer = viewer()
        val updates = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: android.content.Context, intent: Intent) { updates.add(intent.getIntExtra("aya", 0)) }
        }, android.content.IntentFilter("org.dranerix.quranmemoriser.audio.AudioUpdate"))
        viewer.audioController!!.checkPermissionsThenPlay(SuraAyah(112, 1), SuraAyah(112, 4), 1, 0, 0, true, true, true)
        idle()
        finishDownloads()
        // The download run before playing must have fetched the timing database to its file.
        assertTrue(File(QariUtils.downloadDir(app, reciters[1])).isFile)
        runServices()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        // Updates without an aya extra read 0 and are filtered out. Repeated reports of an ayah
        // collapse, leaving 1 to 4 in order.
        assertEquals(listOf(1, 2, 3, 4), updates.filter { it > 0 }.distinct())
    }

    /** From API 29 the start-up migration moves recordings to Music/quran_memoriser/audio/<reciter>. */
    @Test
    fun aRecordingThatTheMigrationMovedPlaysWithoutADownload() {
        PellemexSettings.defaultQari = 1
        // The recording sits only in the public Music folder, not in the reciter's usual folder.
        val migrated = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "quran_memoriser/audio/reciter_two")
        File(files, "audio/reciter_two/112.mp3").copyTo(File(migrated, "112.mp3"))
        File(files, "audio/reciter_two/reciter_two.db").copyTo(File(QariUtils.downloadDir(app, reciters[1])))
        val viewer = viewer()
        viewer.audioController!!.checkPermissionsThenPlay(SuraAyah(112, 1), SuraAyah(112, 4), 1, 0, 0, true, true, true)
        idle()

        // Only the playback service is started, so no download was needed.
        assertEquals(listOf("org.dranerix.quranmemoriser.action.PLAYBACK"), started().map { it.action })
    }

    private fun settings(viewer: ViewerActivity): AudioSettingsDialog {
        viewer.openSettings()
        idle()
        // openSettings shows the audio settings dialog under the tag Audio.
        return viewer.supportFragmentManager.findFragmentByTag("Audio") as AudioSettingsDialog
    }

    @Test
    fun applyWhilePlayingOnlyUpdatesTheRepeatCount() {
        val viewer = viewer()
        val controller = viewer.audioController!!
        // A current request makes the controller treat playback as running.
        controller.currentRequest = playing()
        val dialog = settings(viewer)
        // Spinner item 1 is a repeat count of 1.
        dialog.repeatVerseSpinner.setSelection(1)
        idle()
        started()
        dialog.applyButton.performClick()
        idle()

        val intents = started()
        // Apply sends only the repeat change, and the request and the bar take the same count.
        assertEquals(listOf("org.dranerix.quranmemoriser.action.UPDATE_REPEAT"), intents.map { it.action })
        assertEquals(1, intents[0].getIntExtra("org.dranerix.quranmemoriser.VERSE_REPEAT_COUNT", -5))
        assertEquals(1, controller.currentRequest!!.repeatVerse.sura)
        assertEquals(1, viewer.audioStatusBar!!.repeatIndex)
    }

    @Test
    fun applyPlaysTheChosenRangeAndTheChoicesAreSaved() {
        File(files, "audio/reciter_one/1").copyRecursively(File(dir, "1"))
        val viewer = viewer()
        val dialog = settings(viewer)
        // Spinner item 2 is saved as a verse delay of 1.
        dialog.verseDelaySpinner.setSelection(2)
        dialog.autoScrollSwitch.isChecked = false
        idle()
        started()
        dialog.applyButton.performClick()
        idle()

        // single with a predicate picks the one PLAYBACK start among any others.
        val play = started().single { it.action == "org.dranerix.quranmemoriser.action.PLAYBACK" }
        val request = play.getParcelableExtra<PlayRequest>("org.dranerix.quranmemoriser.PLAY_INFO")!!
        assertEquals(listOf(SuraAyah(1, 1), SuraAyah(1, 7)), listOf(request.startAyah, request.endAyah))
        // Apply saves both choices to preferences.
        assertEquals(1f, PellemexSettings.preferences.getFloat("verseDelayFloat", 0f))
        assertFalse(PellemexSettings.preferences.getBoolean("shouldAutoScroll", true))
    }

    /**
     * A plain activity hosts the dialogs that do not need the viewer.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun aTapMakesAReciterTheDefaultAndItsInfoIconOpensItsDownloads() {
        val activity = activity()
        QariSelectDialog().show(activity.supportFragmentManager, "Search")
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("Search") as QariSelectDialog
        val list = dialog.recyclerView!!
        assertEquals(reciters.size, list.adapter!!.itemCount)

        // Tapping row 1 saves reciter 1 as the default and shows its name.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, PellemexSettings.preferences.getInt("defaultQari", -1))
        assertEquals(app.getString(R.string.default_qari, reciters[1].name), dialog.selectedQariText!!.text.toString())

        // The info icon of row 2 opens the downloads dialog for that reciter, tagged Audio.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivBtnInfo).performClick()
        idle()
        val downloads = activity.supportFragmentManager.findFragmentByTag("Audio") as SuraAudioDownloadDialog
        assertEquals(reciters[2].name, downloads.qariItem.name)
    }

    @Test
    fun theReciterChosenInTheListShowsOnTheAudioPanel() {
        val viewer = viewer()
        val panel = settings(viewer)
        // The panel's download button opens the reciter chooser, tagged Search.
        panel.downloadButton.performClick()
        idle()
        val chooser = viewer.supportFragmentManager.findFragmentByTag("Search") as QariSelectDialog
        chooser.recyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The choice reaches the panel only after Okay is pressed.
        chooser.dialog!!.findViewById<View>(R.id.btnOkay).performClick()
        idle()
        assertEquals(reciters[1].name, panel.downloadButton.text.toString())
    }

    private fun downloads(activity: AppCompatActivity): RecyclerView {
        // A downloads dialog for reciter 0, passed as the qari argument.
        val dialog = SuraAudioDownloadDialog().apply { arguments = bundleOf("qari" to reciters[0]) }
        dialog.show(activity.supportFragmentManager, "Audio")
        idle()
        return dialog.dialog!!.findViewById(R.id.recyclerView)
    }

    /**
     * Confirms the most recent AlertDialog through its positive button.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aSuraRowDownloadsItsSuraAndRemovesItAfterConfirming() {
        val list = downloads(activity())
        fun button() = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<DownloadButtonProgress>(R.id.btnDownload)
        // Row 0 is sura 1, so the first tap downloads its seven ayah files.
        button().performClick()
        finishDownloads()
        assertEquals(7, File(dir, "1").list()!!.size)
        assertEquals(DownloadButtonProgress.STATE_FINISHED, button().state)

        // A second tap on a finished row asks to delete. Confirming removes the folder and resets
        // the button.
        button().performClick()
        idle()
        confirm()
        assertFalse(File(dir, "1").exists())
        assertEquals(DownloadButtonProgress.STATE_IDLE, button().state)
    }

    @Test
    fun aRunningRowCancelsItsReciterDownloads() {
        val list = downloads(activity())
        val button = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<DownloadButtonProgress>(R.id.btnDownload)
        // The running state is set directly, so no download needs to be in progress.
        button.state = DownloadButtonProgress.STATE_DETERMINATE
        button.performClick()

        val cancel = started().single()
        assertEquals("org.dranerix.quranmemoriser.CANCEL_DOWNLOADS", cancel.action)
        // The cancel carries the reciter's URL as its url extra.
        assertEquals(reciters[0].url, cancel.getStringExtra("url"))
    }

    @Test
    fun clearAllDeletesTheReciterFolderAfterConfirming() {
        File(files, "audio/reciter_one/1").copyRecursively(File(dir, "1"))
        val activity = activity()
        downloads(activity)
        val dialog = activity.supportFragmentManager.findFragmentByTag("Audio") as SuraAudioDownloadDialog
        // With only sura 1 on disk, the size line ends in 1/114.
        assertTrue(dialog.tvSize!!.text.endsWith("1/114"))

        dialog.btnClearData.performClick()
        idle()
        confirm()
        assertFalse(File(dir).exists())
        // Clearing removes the whole reciter folder and hides the size line.
        assertEquals(View.GONE, dialog.tvSize!!.visibility)
    }

    @Test
    fun aTajweedClipStopsWhenItsScreenCloses() {
        // Every media source gets a 400 ms duration, so the clip is still playing when checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        val screen = Robolectric.buildActivity(TajweedRulesActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.ivGhunnaExample).performClick()
        assertTrue(screen.get().audioPlayer.isPlaying)
        // Closing the screen stops its player.
        screen.pause().stop().destroy()
        assertFalse(screen.get().audioPlayer.isPlaying)
    }
}
