/*
 * Robolectric tests start the main screen as the launcher would and check its navigation, drawer,
 * settings, push notifications, quick settings dialog, and the start-up work that talks to a stub
 * server. A companion object starts serve.py once for the class with a fresh temporary folder and
 * waits for the first line it prints; the export tests count the files in that folder's exports
 * directory. PellemexSettings is static and outlives a test, so each test resets the fields that
 * start-up reads, and afterwards the database singleton is closed and cleared. Background start-up
 * work is awaited with waitFor, which polls a condition while idling the main looper.
 */
package org.dranerix.quranmemoriser

import aa.NoteData
import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.ListPreference
import androidx.viewpager.widget.ViewPager
import app.notedb.NoteDaoImpl
import app.settings.PellemexSettings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.ui.annotation.AnnotationActivity
import org.dranerix.quranmemoriser.ui.hifz.HifzActivity
import org.dranerix.quranmemoriser.ui.settings.SettingsActivity
import org.dranerix.quranmemoriser.ui.settings.SettingsFragment
import org.dranerix.quranmemoriser.ui.tajweed.TajweedRulesActivity
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import org.dranerix.quranmemoriser.utils.firebase.PushNotificationReceiver
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import viewer.ViewerSettingsDialog

/**
 * The main screen as the launcher starts it, against the app's server of stubs/api (serve.py on
 * the app's port, offering version 2).
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        /**
         * nanoTime makes the folder unique to this run, so files left by another run are never
         * counted.
         */
        private lateinit var folder: File
        private lateinit var server: Process

        @BeforeClass @JvmStatic
        fun serve() {
            folder = File(System.getProperty("java.io.tmpdir"), "api-" + System.nanoTime())
            // stderr is discarded so that an unread pipe cannot stall the server; stdout is read
            // only for the serving line.
            server = ProcessBuilder("python3", "stubs/api/serve.py", folder.path, "--latest-version", "2")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            // readLine blocks until the server prints, so no test starts before the server reports
            // the fixed address and port it serves on.
            assertTrue(server.inputStream.bufferedReader().readLine().startsWith("serving http://127.0.0.1:8472/"))
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.destroy()
            folder.deleteRecursively()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The folder is listed afresh on every access; listFiles gives null when exports does not
     * exist, and the !! turns that into a failure.
     */
    private val exports get() = File(folder, "exports").listFiles()!!.toList()

    @Before
    fun start() {
        // the static settings outlive a test: App's start reads them back from fresh preferences
        PellemexSettings.localDataExported = false
        PellemexSettings.theme = 2
        PellemexSettings.notificationPromptAppearCount = 0
        PellemexSettings.notificationPromptAppearsOnLaunch = 0
        PellemexSettings.appLaunchCountAfterUpdate = -1
        // This runs main-looper tasks that are already queued, so they cannot fire in the middle
        // of the test.
        ShadowLooper.idleMainLooper()
    }

    @After
    fun closeDb() {
        // Clearing INSTANCE keeps the next test's provider call from finding this closed database.
        QuranDb.INSTANCE?.close()
        QuranDb.INSTANCE = null
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the activity it returns is
     * fully shown.
     */
    private fun main(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Polls every 50 ms, idling the main looper between checks so that results posted from
     * background threads get delivered; the assertion fails the test once 20 seconds pass without
     * the condition holding.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun bottomNavigationMovesThePagerToNotesAndBack() {
        val activity = main()
        val pager = activity.findViewById<ViewPager>(R.id.recyclerView)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        // The pager has three pages, and bottom navigation and pager must stay in step in both
        // directions.
        assertEquals(3, pager.adapter!!.count)
        nav.selectedItemId = R.id.navNotes
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertEquals(R.id.navSuras, nav.selectedItemId)
    }

    /** Runs the drawer's slide: nothing draws here, which would step it. */
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        // Sixty steps of 16 ms cover about 960 ms of animation, with computeScroll advancing the
        // drawer's scroller on each step.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        drawer.computeScroll()
    }

    @Test
    fun toolbarOpensTheDrawerAndEachItemStartsItsScreen() {
        val activity = main()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        val nav = activity.findViewById<NavigationView>(R.id.navView)
        val toolbar = activity.toolbar!!
        val items = mapOf(R.id.navHifz to HifzActivity::class.java, R.id.navAnnotation to AnnotationActivity::class.java,
            R.id.navTajweed to TajweedRulesActivity::class.java)
        for ((id, screen) in items) {
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
            settle(drawer)
            assertTrue(drawer.isDrawerOpen(GravityCompat.START))
            nav.menu.performIdentifierAction(id, 0)
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen started by its own item.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            settle(drawer)
            // Choosing an item must also close the drawer, which settle runs to the end before
            // this check.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
    }

    @Test
    fun settingsStartsSettingsActivityAndAThemeChangeIsSavedAndRestartsTheMainScreen() {
        val activity = main()
        shadowOf(activity).clickMenuItem(R.id.btnSettings)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.fragmentHolder) as SettingsFragment
        fragment.findPreference<ListPreference>("theme")!!.value = "1"
        // Idling lets the work caused by the new value run: the stored string must be 1, the
        // numeric setting 1, the settings screen finishing and the main screen restarted.
        ShadowLooper.idleMainLooper()
        assertEquals("1", PellemexSettings.preferences.getString("theme", null))
        assertEquals(1, PellemexSettings.theme)
        assertTrue(settings.isFinishing)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK removes the old task, so only the restarted main screen
        // remains.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun pushForSura36Ayah1PostsANotificationThatOpensTheViewerThere() {
        val bundle = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Ya-Sin")
            putString("gcm.n.body", "Read Ya-Sin today")
            // sura and ayah travel as strings in the message data and must reach the tap intent as
            // ints under SURA and AYA.
            putString("sura", "36")
            putString("ayah", "1")
        }
        // The service is created through Robolectric so that it has a context, and the message is
        // then handed to it directly.
        Robolectric.buildService(PushNotificationReceiver::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also checks that exactly one notification was posted.
        val notification = shadowOf(nm).allNotifications.single()
        assertEquals(app.getString(R.string.channel_id), notification.channelId)
        // The saved intent of the content intent is what a tap would start.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ViewerActivity::class.java.name, tap.component!!.className)
        assertEquals(36, tap.getIntExtra("SURA", 0))
        assertEquals(1, tap.getIntExtra("AYA", 0))
    }

    /**
     * Sends a message of the same shape with the given sura and ayah as strings, through a newly
     * created service each time.
     */
    private fun push(sura: String, ayah: String) = Robolectric.buildService(PushNotificationReceiver::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Today's verse")
            putString("gcm.n.body", "Read $sura:$ayah")
            putString("sura", sura)
            putString("ayah", ayah)
        }))

    @Test
    fun aSecondVersePushBeforeTheFirstIsTappedOpensTheSecondVerse() {
        push("36", "1")
        push("2", "255")
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // After two pushes there is still one notification, and its tap opens 2:255, so the second
        // message replaces the intent of the first instead of adding a notification or keeping the
        // old target.
        val tap = shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent
        assertEquals(2, tap.getIntExtra("SURA", 0))
        assertEquals(255, tap.getIntExtra("AYA", 0))
    }

    /** The viewer's quick settings as the viewer shows them, here over the main screen and with no ayah set. */
    private fun quickSettings(activity: MainActivity): Dialog {
        // Idling runs the show commit, since the fragment's dialog does not exist until then.
        ViewerSettingsDialog().show(activity.supportFragmentManager, "settings")
        ShadowLooper.idleMainLooper()
        return (activity.supportFragmentManager.findFragmentByTag("settings") as ViewerSettingsDialog).dialog!!
    }

    @Test
    fun quickSettingsWithoutACurrentAyahIgnoreTheViewTranslationsButton() {
        val activity = main()
        quickSettings(activity).findViewById<TextView>(R.id.btnOpenPage).performClick()
        // No current ayah is set, so this button must start nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun contributeSheetKeepsItsOwnHeightAtTheBottom() {
        quickSettings(main()).findViewById<TextView>(R.id.btnContribute).performClick()
        // The contribute sheet is the latest dialog shown; its window must sit at the bottom and
        // take only its content's height.
        val window = ShadowDialog.getLatestDialog().window!!
        assertEquals(Gravity.BOTTOM, window.attributes.gravity)
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window.attributes.height)
    }

    @Test
    fun exportSendsTheSavedNotesToTheServerAndSetsTheFlag() {
        val db = QuranDb.provider.getInstance(app)
        (db.wordNoteDao() as NoteDaoImpl).insertAdapter.insert(NoteData(0, 1, "me", 9, 3, "weak on this word"))
        // The folder is shared by the whole class, so counting before start-up keeps exports from
        // earlier tests out of the comparison.
        val before = exports.size
        main()
        // The export finishes off the main thread, so waitFor polls for the flag.
        waitFor { PellemexSettings.localDataExported }
        assertTrue(PellemexSettings.preferences.getBoolean("LOCAL_DATA_EXPORTED", false))
        assertEquals(before + 1, exports.size)
        assertTrue(exports.any { it.readText().contains("weak on this word") })
    }

    @Test
    fun withNothingToExportOnlyTheFlagIsSet() {
        val before = exports.size
        main()
        waitFor { PellemexSettings.localDataExported }
        assertTrue(PellemexSettings.preferences.getBoolean("LOCAL_DATA_EXPORTED", false))
        // With no notes the flag is still set, but no file reaches the server.
        assertEquals(before, exports.size)
    }

    @Test
    fun serverWithANewerVersionGetsAnUpdateOfferOpeningItsLink() {
        val activity = main()
        // The server offers version 2, so start-up shows an update dialog once the version check
        // returns.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The positive button must start a view of this package's store page.
        assertEquals("market://details?id=org.dranerix.quranmemoriser", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun notificationPromptComesAfter3SecondsAtMostThreeTimes() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = main()
        // With the permission denied, the prompt fragment appears after 3 seconds of looper time
        // and the stored count rises to 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("notification_permission"))
        assertEquals(1, PellemexSettings.preferences.getInt("notification_prompt_appear_count", 0))

        // With the count at the maximum, a later launch shows no prompt, even after the same 3
        // seconds.
        PellemexSettings.notificationPromptAppearCount = MainActivity.NOTIFICATION_PROMPT_MAX_COUNT
        PellemexSettings.notificationPromptAppearsOnLaunch = 0
        val later = main()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(later.supportFragmentManager.findFragmentByTag("notification_permission"))
    }

    @Test
    fun afterAnUpdateTheLaunchesAreCountedAgainAndTheVersionIsStored() {
        // This is the default preferences file, named after the package with the _preferences
        // suffix, where these keys are checked.
        val prefs = app.getSharedPreferences(app.packageName + "_preferences", 0)
        // A stored version code of 0 marks an update, so start-up must count this launch as 1 and
        // store version code 1.
        prefs.edit().putInt("ckChangeLog_last_version_code", 0).commit()
        main()
        assertEquals(1, prefs.getInt("app_launch_count_after_update", -1))
        assertEquals(1, prefs.getInt("ckChangeLog_last_version_code", -1))
    }

    @Test
    fun aMessageInTheExtrasIsShownOnlyInItsLanguage() {
        // Counts a dialog only if it is showing and its standard message view holds exactly the
        // text.
        fun shown(text: String) = ShadowDialog.getShownDialogs().any {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == text
        }
        // fr_FR is not the test's default locale, so this message stays hidden; the second launch
        // passes the default locale's own tag, and its message must show.
        main(Intent(app, MainActivity::class.java).putExtra("body", "for French readers").putExtra("language", "fr_FR"))
        assertFalse(shown("for French readers"))
        main(Intent(app, MainActivity::class.java).putExtra("body", "for us").putExtra("language", Locale.getDefault().toString()))
        assertTrue(shown("for us"))
    }

    @Test
    fun migrationMovesAReaderDatabaseFromTheOldPlaceOnce() {
        // Granting the media permission and mounting storage let start-up reach the old location.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // shared storage is full; the app's own storage, where the database goes, has room
        ShadowStatFs.registerStats("/storage/emulated/0/", 1000, 0, 0)
        ShadowStatFs.registerStats(app.filesDir, 1000, 1000, 1000)
        val old = File(Environment.getExternalStorageDirectory(), "quran_android/audio/reciter_two/reciter_two.db")
        old.parentFile!!.mkdirs()
        old.writeText("timings")
        main()
        val done = app.getSharedPreferences("DATA_MIGRATION", 0)
        // The move runs in the background, and the flag in DATA_MIGRATION marks it as finished.
        waitFor { done.getBoolean("IS_MIGRATION_DONE", false) }
        assertEquals("timings", File(app.filesDir, "reciter_two/reciter_two.db").readText())
        // The old file must be gone once its text has arrived under the files directory.
        assertFalse(old.exists())
    }
}
