/*
 * Drives QuranDownloadService and AudioService directly through Robolectric service controllers
 * and records the local broadcasts they send. A Python script generates the reciters' files into a
 * temporary folder once per class. A JDK HttpServer on a free loopback port serves those files and
 * answers 404 for anything absent. Tests point each reciter's URL at that port, wait on the
 * download executor, then idle the main looper so queued broadcasts reach the recorders. Playback
 * runs on ShadowMediaPlayer with fixed durations, so the fake clock of the main looper decides
 * which ayah updates have arrived.
 */
package org.dranerix.quranmemoriser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.download.DownloadIntents
import app.download.DownloadReceiver
import app.qari.DownloadRequest
import app.qari.QariUtils
import app.util.StorageUtils
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.audio.AudioService
import org.dranerix.quranmemoriser.utils.download.QuranDownloadService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.AudioIntents

/**
 * The download and playback services against the reciters' files of stubs/reciters (made by its
 * make_audio.py and served here over HTTP; the server can hold a body half sent).
 */
@RunWith(RobolectricTestRunner::class)
class AudioServicesTest {
    companion object {
        private lateinit var files: File
        private lateinit var server: HttpServer
        /**
         * Both latches are written on the test thread and read on the server's handler thread,
         * hence volatile. A non-null release switches the server into half-sent mode.
         */
        @Volatile private var halfSent: CountDownLatch? = null
        @Volatile private var release: CountDownLatch? = null

        @BeforeClass @JvmStatic
        fun serve() {
            // nanoTime keeps this folder apart from those of other runs.
            files = File(System.getProperty("java.io.tmpdir"), "reciters-" + System.nanoTime())
            val make = ProcessBuilder("python3", "stubs/reciters/make_audio.py", files.path).inheritIO().start()
            // A non-zero exit of the generator fails the whole class before any test runs.
            assertEquals(0, make.waitFor())
            // Port 0 lets the system pick a free port, which url() reads back through
            // server.address.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val file = File(files, exchange.requestURI.path)
                if (!file.isFile) {
                    // A length of -1 sends the headers with no body.
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    val bytes = file.readBytes()
                    // The full length is announced before anything is written. In half-sent mode
                    // the client therefore sees an incomplete body and keeps waiting for the rest.
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    try {
                        // release is read once into hold, so the branch taken and the latch
                        // awaited stay fixed for this exchange even if the test clears release
                        // meanwhile.
                        val hold = release
                        if (hold != null) {
                            exchange.responseBody.write(bytes, 0, bytes.size / 2)
                            // Flushing pushes the first half out to the client before halfSent
                            // tells the test that the download is under way.
                            exchange.responseBody.flush()
                            halfSent!!.countDown()
                            // The second half goes out when the test counts release down, or after
                            // 10 seconds at most.
                            hold.await(10, TimeUnit.SECONDS)
                            exchange.responseBody.write(bytes, bytes.size / 2, bytes.size - bytes.size / 2)
                        } else {
                            exchange.responseBody.write(bytes)
                        }
                    } catch (e: IOException) {
                        // the client went away
                    }
                }
                // Runs on both branches and after an IOException, so every exchange is ended.
                exchange.close()
            }
            server.start()
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop(0)
            files.deleteRecursively()
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Tests use reciter 0 for per-ayah files and reciter 1 for a single sura file with a timing
     * database.
     */
    private val reciters = QariUtils.loadQaris(context)

    /** A reciter's URL on this test's server instead of the app's fixed port. */
    private fun url(index: Int) =
        reciters[index].url.replace(context.getString(R.string.audio_base_url), "http://127.0.0.1:${server.address.port}/")

    /**
     * Each receiver stays registered on LocalBroadcastManager. The returned list fills in as
     * broadcasts are delivered on the main looper, which is why tests idle the looper before
     * reading it.
     */
    private fun record(action: String, read: (Intent) -> String): MutableList<String> {
        val seen = mutableListOf<String>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                seen.add(read(intent))
            }
        }, IntentFilter(action))
        return seen
    }

    private fun downloads() = record(DownloadReceiver.ACTION) { it.getStringExtra(DownloadReceiver.EXTRA_STATE)!! }

    /**
     * Builds a download intent for ayahs 1:1 to 1:7 into dir, with the isGapless extra as given.
     */
    private fun sura1(url: String, dir: String, gapless: Boolean) =
        DownloadIntents.create(context, url, dir, "Al-Fatihah").apply {
            putExtra("startVerse", SuraAyah(1, 1))
            putExtra("endVerse", SuraAyah(1, 7))
            putExtra("isGapless", gapless)
        }

    @Test
    fun downloadingASuraOfAPerAyahReciterFillsItsFolder() {
        val states = downloads()
        val dir = StorageUtils.rootDir() + reciters[0].path
        val service = Robolectric.buildService(QuranDownloadService::class.java, sura1(url(0), dir, false))
            .create().startCommand(0, 1).get()
        // The empty task is submitted after the service has queued its download, and waiting up to
        // 10 seconds for it is how the test waits for that download.
        service.executor.submit {}.get(10, TimeUnit.SECONDS)
        // Idling delivers the broadcasts that the download posted.
        shadowOf(Looper.getMainLooper()).idle()

        // A per-ayah reciter leaves one file per ayah in a folder named after the sura: 1.mp3 to
        // 7.mp3 in folder 1.
        assertEquals((1..7).map { "$it.mp3" }.toSet(), File(dir, "1").list()!!.toSet())
        assertEquals(DownloadReceiver.STATE_STARTED, states.first())
        assertEquals(DownloadReceiver.STATE_SUCCESS, states.last())
    }

    @Test
    fun aFileMissingOnTheServerEndsTheDownloadWithAnError() {
        val states = downloads()
        val dir = StorageUtils.rootDir() + reciters[0].path
        // Sura 2 is not among the generated files, so the server answers 404.
        val intent = DownloadIntents.create(context, url(0), dir, "Al-Baqarah").apply {
            putExtra("startVerse", SuraAyah(2, 1))
            putExtra("endVerse", SuraAyah(2, 2))
        }
        val service = Robolectric.buildService(QuranDownloadService::class.java, intent).create().startCommand(0, 1).get()
        service.executor.submit {}.get(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(DownloadReceiver.STATE_STARTED, DownloadReceiver.STATE_ERROR), states)
        // walk includes the folder itself, so this also passes when folder 2 was never created.
        assertFalse(File(dir, "2").walk().any { it.isFile })
    }

    @Test
    fun cancellingADownloadLeavesNoPartFile() {
        val states = downloads()
        val dir = StorageUtils.rootDir() + reciters[1].path
        // Setting both latches puts the server into half-sent mode for this test only.
        halfSent = CountDownLatch(1)
        release = CountDownLatch(1)
        try {
            val controller = Robolectric.buildService(QuranDownloadService::class.java, sura1(url(1), dir, true))
            val service = controller.create().startCommand(0, 1).get()
            // This returns true only once the server has flushed half a file, so the cancel below
            // arrives mid-body.
            assertTrue(halfSent!!.await(10, TimeUnit.SECONDS))
            // A second start command on the same controller delivers the cancel to the running
            // service instance.
            controller.withIntent(Intent(context, QuranDownloadService::class.java)
                .setAction("org.dranerix.quranmemoriser.CANCEL_DOWNLOADS")).startCommand(0, 2)
            // Releasing lets the held exchange send its rest, or fail on a closed connection,
            // instead of waiting out its 10 seconds.
            release!!.countDown()
            service.executor.submit {}.get(10, TimeUnit.SECONDS)
        } finally {
            // Clearing release in finally returns the server to full bodies for later tests, even
            // when an assertion above fails.
            release = null
        }
        shadowOf(Looper.getMainLooper()).idle()

        // No file, partial or whole, may remain anywhere under the reciter folder.
        assertEquals(listOf<String>(), File(dir).walk().filter { it.isFile }.map { it.name }.toList())
        assertEquals(DownloadReceiver.STATE_FAILED, states.last())
    }

    /**
     * Updates with status 1 are recorded as sura:aya and any other status as "status N". A short
     * run therefore reads like [1:1, 1:2, status 0].
     */
    private fun play(request: DownloadRequest): Pair<MutableList<String>, ServiceController<AudioService>> {
        val updates = record("org.dranerix.quranmemoriser.audio.AudioUpdate") {
            val status = it.getIntExtra("status", -1)
            if (status == 1) "${it.getIntExtra("sura", 0)}:${it.getIntExtra("aya", 0)}" else "status $status"
        }
        val intent = AudioIntents.build(context, "org.dranerix.quranmemoriser.action.PLAYBACK")
            .putExtra("org.dranerix.quranmemoriser.PLAY_INFO", request)
        return updates to Robolectric.buildService(AudioService::class.java, intent).create().startCommand(0, 1)
    }

    private fun playSura1(verseRepeat: Int): Pair<MutableList<String>, ServiceController<AudioService>> {
        val qari = reciters[0]
        val dir = StorageUtils.rootDir() + qari.path
        // Copying sura 1's files into place lets playback find them locally without a download.
        File(files, "audio/reciter_one/1").copyRecursively(File(dir, "1"))
        for (ayah in 1..7) {
            // MediaInfo(600, 0) gives each ayah file a 600 ms duration and no preparation delay on
            // the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$dir/1/$ayah.mp3"), ShadowMediaPlayer.MediaInfo(600, 0))
        }
        return play(DownloadRequest("$dir/%d/%d.mp3", SuraAyah(1, 1), qari, dir).apply {
            setRange(SuraAyah(1, 1), SuraAyah(1, 7))
            // repeatVerse.sura carries the verse repeat count here.
            repeatVerse.sura = verseRepeat
            enforceRange = true
        })
    }

    /** Repeat count 1 is the audio bar's "two times": each ayah is played twice, then it stops. */
    @Test
    fun playingARangeWithVerseRepeatReportsEachAyahTwiceInOrder() {
        val (updates, _) = playSura1(1)
        // Fourteen plays of 600 ms take 8.4 s of fake time, well inside the 30 s idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        assertEquals((1..7).flatMap { listOf("1:$it", "1:$it") } + "status 0", updates)
    }

    @Test
    fun stopEndsWithStatus0() {
        val (updates, controller) = playSura1(0)
        // By 700 ms ayah 1 has ended at 600 ms and ayah 2 has begun, so two updates come before
        // the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        controller.withIntent(AudioIntents.build(context, "org.dranerix.quranmemoriser.action.STOP")).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        assertEquals(listOf("1:1", "1:2", "status 0"), updates)
    }

    /** A gapless reciter's sura file: the ayahs follow on at the times of the timing database. */
    @Test
    fun aGaplessSuraFileReportsEachAyahAtItsTime() {
        val qari = reciters[1]
        val dir = StorageUtils.rootDir() + qari.path
        File(files, "audio/reciter_two/112.mp3").copyTo(File(dir, "112.mp3"))
        val timings = QariUtils.downloadDir(context, qari)
        // downloadDir gives the path of the reciter's timing database. The database is copied
        // there and that path is passed to the request.
        File(files, "audio/reciter_two/reciter_two.db").copyTo(File(timings))
        // The single sura file lasts 2400 ms. The timing database puts the starts of ayahs 1 to 3
        // before 1300 ms and ayah 4 after it, as the first assertion checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$dir/112.mp3"), ShadowMediaPlayer.MediaInfo(2400, 0))
        val (updates, _) = play(DownloadRequest("$dir/%03d.mp3", SuraAyah(112, 1), qari, dir).apply {
            setRange(SuraAyah(112, 1), SuraAyah(112, 4))
            path = timings
            isGapless = true
            enforceRange = true
        })
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(1300))
        assertEquals(listOf("112:1", "112:2", "112:3"), updates)
        looper.idleFor(Duration.ofSeconds(30))

        assertEquals(listOf("112:1", "112:2", "112:3", "112:4", "status 0"), updates)
    }
}
