/*
 * Runs the app's home screen: a three-page pager tied to a bottom bar and a navigation drawer,
 * plus start-up housekeeping done in onCreate. On the main thread, onCreate updates the launch
 * counters kept in PellemexSettings and shared preferences, wires the views, takes the view
 * model's database, acts on notification extras and schedules a notification-permission prompt for
 * three seconds later. A background coroutine then requests remote config, moves reader databases
 * and audio out of the old external folder, and uploads local notes, issues and memorisation
 * statuses once. Both one-time jobs save a done flag only on success, so a failure repeats on the
 * next launch.
 */
package org.dranerix.quranmemoriser

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.StatFs
import android.preference.PreferenceManager
import android.text.format.Formatter
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Locale
import org.dranerix.quranmemoriser.data.model.DataForExport
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.ui.settings.SettingsActivity
import org.dranerix.quranmemoriser.ui.test.AyahTestFragment
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel
import aa.IssueEntity
import aa.NoteData
import analytics.Analytics
import annotation.DialogDismissListener
import annotation.NotesFragment
import app.progress.SuraJuzListFragment
import app.settings.PellemexSettings
import app.ui.click.DispatchingClickListener
import app.util.ChangeLogInfo
import app.util.DeviceIdentity
import app.util.FileUtils
import notifications.NotificationPermissionFragment
import app.util.StorageUtils

/**
 * Lifecycle order matters here: handler and notificationAskingRunnable are set in onCreate and
 * used again in onPause, and drawerToggle must exist before onOptionsItemSelected is called.
 */
class MainActivity : MainBaseActivity() {
    private val quranViewModel: QuranViewModel by viewModels()
    private lateinit var drawerToggle: ActionBarDrawerToggle

    private lateinit var handler: Handler
    private lateinit var notificationAskingRunnable: Runnable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // remember the current version code and count the launches since the last update
        val changeLog = ChangeLogInfo(this.applicationContext)
        val currentVersionCode: Int = changeLog.currentVersionCode
        val previousVersionCode: Int = changeLog.lastVersionCode

        // Runs only when the stored code is older, for example 41 stored and 42 running; a stored
        // -1 skips the counter reset below, but the new code is still saved.
        if (previousVersionCode < currentVersionCode) {
            if (previousVersionCode != -1) {
                // we have just upgraded from a previous version
                PellemexSettings.appLaunchCountAfterUpdate = INITIAL_LAUNCH_COUNT
                val editor: SharedPreferences.Editor =
                    PellemexSettings.preferences.edit()
                editor.putInt(
                    "app_launch_count_after_update",
                    INITIAL_LAUNCH_COUNT
                )
                editor.apply()
            }
            try {
                val settings: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(changeLog.context)
                val editor2: SharedPreferences.Editor = settings.edit()
                editor2.putInt(
                    "ckChangeLog_last_version_code",
                    changeLog.currentVersionCode
                )
                // commit writes synchronously, so the new code is stored before the rest of
                // onCreate; an exception is only printed, and the same upgrade is then detected
                // again on the next launch.
                editor2.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Counts only while the counter is at least 0, so a negative stored value is never raised;
        // after an upgrade the stored count goes 1, 2, 3 on the following launches.
        if (PellemexSettings.appLaunchCountAfterUpdate >= INITIAL_LAUNCH_COUNT) {
            PellemexSettings.appLaunchCountAfterUpdate = PellemexSettings.appLaunchCountAfterUpdate + 1
            PellemexSettings.preferences.edit()
                .putInt(
                    "app_launch_count_after_update",
                    PellemexSettings.appLaunchCountAfterUpdate
                ).apply()
        }

        // Bound to the main looper so the delayed prompt runs on the UI thread, where the dialog
        // fragment can be shown.
        handler = Handler(Looper.getMainLooper())

        // Asks for the notification permission while it is missing, from the launch set for the
        // prompt on, at most NOTIFICATION_PROMPT_MAX_COUNT times.
        notificationAskingRunnable = Runnable {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && PellemexSettings.appLaunchCount >= PellemexSettings.notificationPromptAppearsOnLaunch
                && PellemexSettings.notificationPromptAppearCount < NOTIFICATION_PROMPT_MAX_COUNT
            ) {
                PellemexSettings.notificationPromptAppearCount++
                PellemexSettings.notificationPromptAppearsOnLaunch = PellemexSettings.appLaunchCount + NOTIFICATION_PROMPT_LAUNCH_GAP
                // The counters are saved before the dialog is shown, so a dismissed or ignored
                // prompt still uses up one of the three chances.
                PellemexSettings.preferences.edit()
                    .putInt("notification_prompt_appear_count", PellemexSettings.notificationPromptAppearCount)
                    .putInt("notification_asking_prompt_appears_on_launch", PellemexSettings.notificationPromptAppearsOnLaunch)
                    .apply()
                NotificationPermissionFragment().show(supportFragmentManager, "notification_permission")
            }
        }

        setupToolbar()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawerLayout)
        val navView: NavigationView? = findViewById(R.id.navView)
        // When the layout has no navView, no drawer item listener is set and the drawer still
        // opens from the toggle.
        if (navView != null) {
            navView.setNavigationItemSelectedListener(
                NavigationItemListener(
                    this,
                    6,
                    drawerLayout
                )
            )
        }

        val bottom_navigation: BottomNavigationView = findViewById(R.id.bottomNav)
        val viewPager: ViewPager = findViewById(R.id.recyclerView)
        val adapter: MainActivity.MainPagerAdapter =
            MainPagerAdapter(supportFragmentManager)
        viewPager.setAdapter(adapter)
        // Page changes go to a listener holding the bottom bar, and bottom-bar selections go to
        // one holding the pager, so each control is handed the other.
        viewPager.addOnPageChangeListener(PageChangeListener(bottom_navigation))
        bottom_navigation.setOnNavigationItemSelectedListener(
            PagerNavListener(
                3,
                viewPager
            )
        )
        // toolbar!! throws if setupToolbar left no toolbar, so setupToolbar must run first; the
        // two zeros are the string ids for the open and close descriptions.
        drawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar!!,
            0,
            0
        )
        drawerLayout.addDrawerListener(
            (drawerToggle)
        )
        // Set after the toggle is built, so it replaces the navigation click handler the toggle
        // put on the toolbar.
        toolbar?.setNavigationOnClickListener(
            DispatchingClickListener(
                0,
                drawerLayout
            )
        )
        // Done last, so the indicator matches whether the drawer is open or closed.
        drawerToggle.syncState()
        // The view model is made here: making it registers an observer, on the main thread only.
        val quranDb = quranViewModel.database
        // GlobalScope ties this work to no lifecycle, so it keeps running if the activity
        // finishes; it reaches the activity only through this@MainActivity and applicationContext.
        GlobalScope.launch(Dispatchers.IO) {
            // The config request is queued with a callback bound to this activity; the coroutine
            // does not wait for its answer.
            ApiClient.getClient(false).create(AppConfigService::class.java).getConfig()
                .enqueue(AppConfigCallback(this@MainActivity))
            val NECESSARY_PERMISSION: String
            // API 33 and up use READ_MEDIA_AUDIO, older versions the storage write permission;
            // without it the migration is skipped and its done flag stays false.
            NECESSARY_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_AUDIO
            } else Manifest.permission.WRITE_EXTERNAL_STORAGE
            val hasPermissionMigration =
                (ContextCompat.checkSelfPermission(
                    applicationContext,
                    NECESSARY_PERMISSION
                )
                    == PackageManager.PERMISSION_GRANTED)
            val isMigrationDone: Boolean =
                this@MainActivity.getSharedPreferences("DATA_MIGRATION", MODE_PRIVATE)
                    .getBoolean("IS_MIGRATION_DONE", false)
            // move the reader databases and audio files out of the old storage location
            if (hasPermissionMigration && !isMigrationDone) {
                // The result is the number of bytes still needed when a copy cannot fit, or 0 when
                // every reader was handled; the first positive value ends the whole migration, so
                // later readers are left for the next launch.
                // It is -1 when a reader's files could not be moved, which is tried again then too.
                val space = async {
                    // The three resource arrays are read together by index i, so
                    // quran_readers_db_name and quran_readers_path need at least as many entries
                    // as quran_readers_name.
                    val readers: Array<String> =
                        applicationContext.getResources().getStringArray(R.array.quran_readers_name)
                    val foldersPlaceholder: Array<String> = applicationContext.getResources()
                        .getStringArray(R.array.quran_readers_db_name)
                    val paths: Array<String> =
                        applicationContext.getResources()
                            .getStringArray(R.array.quran_readers_path)

                    val location: String? = PellemexSettings.preferences.getString(
                        "appLocation",
                        Environment.getExternalStorageDirectory().absolutePath
                    )

                    var rootDirectory: String? = location
                    // When external storage is not mounted, a null setting, the default external
                    // directory, or a folder in the app's package path with no external files dir
                    // is dropped as the root.
                    if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                        if (location == null
                            || location == Environment.getExternalStorageDirectory().absolutePath
                            || (location.contains("org.dranerix.quranmemoriser")
                                    && applicationContext.getExternalFilesDir(null) == null)
                        ) {
                            rootDirectory = null
                        }
                    }
                    if (rootDirectory != null) {
                        if (!rootDirectory.endsWith(File.separator)) rootDirectory = rootDirectory + File.separator
                        // Example: appLocation /storage/emulated/0 gives
                        // /storage/emulated/0/quran_android/audio/; dirFormat then adds the reader
                        // path, so a path abc gives .../audio/abc/.
                        rootDirectory = rootDirectory + "quran_android/audio" + File.separator
                    }
                    val dirFormat = rootDirectory + "%s/"
                    var failed = false

                    for (i in readers.indices) {
                        var availableSpace: Long = 0
                        val dirPath = String.format(dirFormat, paths[i])
                        val fileCompletePath =
                            dirPath + foldersPlaceholder[i] + ".db"
                        // The database is read from dirPath plus its name and .db, and goes to
                        // filesDir, then the reader path, then the same file name.
                        val copyDirName: String =
                            (applicationContext.filesDir
                                .absolutePath
                                    + File.separator
                                    + paths[i])
                        val copyFileName = foldersPlaceholder[i] + ".db"
                        val copyToPath = File(
                            copyDirName,
                            copyFileName
                        )
                        // A reader with a blank database name, or whose copy already exists, skips
                        // the database step but still goes through the audio step below.
                        if (foldersPlaceholder[i].trim { it <= ' ' }.length > 0 && !copyToPath.exists()) {
                            try {
                                val srcFile = File(fileCompletePath)
                                val destDir = File(copyDirName)
                                if (srcFile.exists() && (destDir.exists()
                                            || destDir.mkdirs())
                                ) {
                                    // Free space is measured where the database goes and
                                    // compared with the database size; when it is short, the file
                                    // size is returned as the bytes required.
                                    val stat = StatFs(copyDirName)
                                    // Free bytes are block size times available blocks; e.g. 4096
                                    // × 1000 = 4,096,000, so a 5,000,000-byte database returns
                                    // 5000000 and ends the migration.
                                    val outStates: Long = stat.blockSizeLong * stat.availableBlocksLong
                                    if (outStates < srcFile.length()) {
                                        availableSpace = srcFile.length()
                                        return@async availableSpace
                                    } else {
                                        FileUtils.copyFile(
                                            srcFile,
                                            copyToPath
                                        )
                                        // The source is deleted only after copyFile returns
                                        // without throwing; an IOException leaves it in place and
                                        // sets -1.
                                        FileUtils.deleteRecursively(srcFile)
                                        availableSpace = 0
                                    }
                                } else availableSpace = -1
                            } catch (e: IOException) {
                                e.printStackTrace()
                                availableSpace = -1
                            }
                            if (availableSpace > 0) {
                                return@async availableSpace
                            }
                            // -1 with the database still in its old place is a failed move, not a missing one.
                            if (availableSpace < 0 && File(fileCompletePath).exists()) failed = true
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            // API 29 and up (above P) hand each of the 114 sura files to FileUtils
                            // one by one; any positive result is a shortfall that ends the whole
                            // migration.
                            for (j in 1..114) {
                                var suraString: String
                                // Zero-pads to three digits: 7 gives 007, 42 gives 042, and 114
                                // stays 114.
                                suraString = if (j < 10) {
                                    "00$j"
                                } else if (j >= 100) {
                                    j.toString()
                                } else {
                                    "0$j"
                                }
                                // Only a value above 0 is acted on here; any other result lets the
                                // loop move on to the next sura.
                                availableSpace = FileUtils.moveAudioToMediaStore(
                                    dirPath,
                                    String.format("%s.mp3", suraString),
                                    false,
                                    applicationContext
                                )
                                if (availableSpace > 0) {
                                    return@async availableSpace
                                }
                            }
                        } else {
                            // Versions up to P copy the whole reader folder instead; an existing
                            // target folder means that reader's audio is left as it is.
                            val storeDir = StorageUtils.rootDir() + paths[i] + File.separator
                            if (File(storeDir).exists()) {
                            } else {
                                val srcDir = File(dirPath)
                                val destDir = File(storeDir)
                                if (srcDir.exists()) {
                                    if (destDir.exists() || destDir.mkdirs()) {
                                        try {
                                            // A result of 0 or less counts as copied, so the
                                            // source folder is deleted and the value set to 0; a
                                            // positive result is the space still needed and keeps
                                            // the source.
                                            availableSpace = FileUtils.copyWithSpaceCheck(
                                                srcDir,
                                                destDir
                                            )
                                            if (availableSpace <= 0) {
                                                FileUtils.deleteRecursively(srcDir)
                                                availableSpace = 0
                                            }
                                        } catch (e: IOException) {
                                            availableSpace = -1
                                        }
                                    } else {
                                        availableSpace = -1
                                    }
                                } else {
                                    // No source folder means there is nothing to move, which
                                    // counts as success.
                                    availableSpace = 0
                                }
                                if (availableSpace > 0) {

                                    return@async availableSpace
                                }
                                if (availableSpace < 0) failed = true
                            }
                        }
                    }
                    // -1 only when no shortfall was returned but some move failed; the done flag
                    // stays unset in both cases.
                    if (failed) return@async -1L
                    0L
                }.await()
                // Results switch to the main thread for the toasts and the preference write.
                withContext(Dispatchers.Main) {

                    if (space > 0) {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.unavailable_space),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        // A shortfall is also logged to Crashlytics with the needed size turned
                        // into readable text by Formatter.formatFileSize.
                        FirebaseCrashlytics.getInstance().recordException(
                            IOException(
                                "Space shortage. Minimum required space "
                                        + Formatter.formatFileSize(
                                    this@MainActivity, space
                                )
                            )
                        )
                    }
                    if (space == -2L)
                        Toast.makeText(
                            this@MainActivity,
                            getString(R.string.audio_not_saved_sd_remount),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    // Only a full success records the migration as done; -1 and shortfalls leave
                    // it to run again on the next launch that has the permission.
                    if (space == 0L) {
                        val pref =
                            this@MainActivity.getSharedPreferences(
                                "DATA_MIGRATION", MODE_PRIVATE
                            )
                        val editor = pref.edit()
                        editor.putBoolean("IS_MIGRATION_DONE", true)
                        editor.apply()
                    }

                }

            }
            // upload the local notes, issues and memorisation statuses once
            if (!PellemexSettings.localDataExported) {
                // These DAO reads run on the IO dispatcher of the outer coroutine, off the main
                // thread.
                val noteDb = quranDb.wordNoteDao()
                val notes: List<NoteData> = noteDb.getAll()
                val issueDb = quranDb.noteIssueDao()
                val issues: List<IssueEntity> = issueDb.getAllIssues()
                val statusDb = quranDb.statusDao()
                val statuses: List<MemorisationStatus> = statusDb.getAllMemorisationStatuses()

                // Nothing to upload counts as exported, so later launches skip these reads.
                if (notes.isEmpty() && statuses.isEmpty() && issues.isEmpty()) {
                    PellemexSettings.localDataExported = true
                    val editor: SharedPreferences.Editor =
                        PellemexSettings.preferences.edit()
                    editor.putBoolean("LOCAL_DATA_EXPORTED", true)
                    editor.apply()
                } else {
                    val deviceId = DeviceIdentity.deviceUuid(applicationContext)

                    // The lists are copied into new ArrayLists and tagged with the device id from
                    // DeviceIdentity.
                    val dataForExport = DataForExport(ArrayList(notes), ArrayList(statuses), ArrayList(issues), deviceId)
                    val exportService: ExportService =
                        ApiClient.getClient(true).create(ExportService::class.java)

                    // viewModelScope is cancelled when the view model is cleared, so an upload
                    // still in flight then stops and the flag stays false.
                    quranViewModel.viewModelScope.launch(Dispatchers.IO) {
                        // Sent once: the flag is set when the server took the data; a failed
                        // send is tried again on the next launch.
                        if (runCatching { exportService.exportData(dataForExport).isSuccessful }.getOrDefault(false)) {
                            PellemexSettings.localDataExported = true
                            PellemexSettings.preferences.edit().putBoolean("LOCAL_DATA_EXPORTED", true).apply()
                        }
                    }
                }
            }
        }
        // Handle possible data accompanying notification message.
        // A recreated screen (e.g. after a rotation) has handled them already.
        if (savedInstanceState == null)
        // One action per notification: a url wins over sura and ayah, which win over a plain
        // message.
        if (intent.extras != null) {
            val extras: Bundle = intent.extras!!

            val title: String? = extras.getString("title")
            val message: String? = extras.getString("body")
            val url: String? = extras.getString("url")
            val language: String? = extras.getString("language")
            val sura: String? = extras.getString("sura")
            val aya: String? = extras.getString("ayah")

            if (url != null && !url.isEmpty()) {
                val uri: Uri? = if (url.contains("market")) {
                    Uri.parse(url)
                } else if (!url.contains("http")) {
                    Uri.parse("http://$url")
                } else {
                    Uri.parse(url)
                }
                // With no app for the link's scheme there is nothing to open.
                try { startActivity(Intent(Intent.ACTION_VIEW, uri)) } catch (e: ActivityNotFoundException) {}
            } else if (sura != null && aya != null) {
                val i: Intent = Intent(this, ViewerActivity::class.java)
                i.putExtra("PAGING", 1)
                // Both values must be decimal integers, since toInt throws on anything else.
                i.putExtra("SURA", sura.toInt())
                i.putExtra("AYA", aya.toInt())
                startActivity(i)
            } else if (message != null && !message.isEmpty()) {
                // Locale.toString has the form language_COUNTRY, so a language extra of en does
                // not match a default locale en_US and the message is not shown.
                if ((language == null || language.isEmpty()) || language == Locale.getDefault()
                        .toString()
                )
                    AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(
                            R.string.ok,
                            DialogDismissListener(5)
                        )
                        .show()
            }
        }
        // Posted last and removed in onPause, so leaving the screen within 3 seconds skips the
        // prompt for this launch; onResume does not post it again.
        handler.postDelayed(notificationAskingRunnable, 3000L)
    }

    /**
     * FragmentPagerAdapter keeps the fragments it makes in the given manager, so getItem runs only
     * for a page that has no fragment yet.
     */
    inner class MainPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            // Indexes above 2 fall back to the list page; getCount keeps the pager within 0 to 2.
            val f: Fragment = when (i) {
                0 -> SuraJuzListFragment()
                1 -> NotesFragment()
                2 -> AyahTestFragment()
                else -> SuraJuzListFragment()
            }
            return f
        }

        override fun getCount(): Int {
            return 3
        }

        // the saved pager state is not restored
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The settings item also falls through to the check below, so its return value comes from
        // the base class.
        if (item.itemId == R.id.btnSettings) {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        // The Up button goes to the drawer toggle, which opens or closes the drawer, and the
        // method then reports the item as handled.
        if (item.itemId == android.R.id.home) // If the drawer is open, pressing the Up button will
        // close it again.
            drawerToggle.onOptionsItemSelected(item) else if (!super.onOptionsItemSelected(item)) {
            return false
        }
        return true
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.base, menu)
        // The pellemex item from the shared base menu is hidden on this screen; the null check
        // covers a menu without it.
        val printItem: MenuItem? = menu.findItem(R.id.pellemex)
        printItem?.setVisible(false)
        return true
    }

    companion object {
        /**
         * The value the post-update launch counter is reset to; counting runs only while the
         * counter is at least this.
         */
        const val INITIAL_LAUNCH_COUNT: Int = 0
        /**
         * At most three prompts, each set five launches after the launch it was shown on.
         */
        const val NOTIFICATION_PROMPT_MAX_COUNT: Int = 3
        const val NOTIFICATION_PROMPT_LAUNCH_GAP: Int = 5
    }

    override fun onPause() {
        super.onPause()
        // Drops a prompt still waiting in the handler queue, so it never shows over a paused
        // screen.
        handler.removeCallbacks(notificationAskingRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from another screen counts as a new view.
        Analytics.logScreen("home_viewed")
    }

}
