/*
 * Drives ViewerActivity under Robolectric with Room running on the test thread. The tests check
 * paging by sura and by page, quran links and recreation, the quick settings and modes sheets,
 * memorisation status labels, note rows, and the switch between the list adapter and the mushaf
 * page adapter. Each test opens the viewer through open(), which records the controller so closeDb
 * can tear it down. Tests then reach the current page with page() or spans() and wait for
 * background loads with waitFor, which alternates idling the main looper with sleeping. Settings
 * that a test changes are global, so closeDb restores them.
 */
package org.dranerix.quranmemoriser

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.pellemex.ItemType
import app.pellemex.PellemexPageAdapter
import app.pellemex.PellemexWordViewHolder
import aa.IssueEntity
import aa.NoteData
import app.notedb.NoteDaoImpl
import app.settings.PellemexSettings
import app.util.DeviceIdentity
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.settings.SettingsActivity
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import spans.WordSpan
import viewer.AyahViewHolder
import viewer.AyahViewHolder2
import viewer.ViewerAdapter
import viewer.ViewerControl
import viewer.ViewerSettingsDialog
import java.util.concurrent.TimeUnit

/** The viewer opened as the other screens open it; list view unless a test says otherwise. */
@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    /**
     * Both are getters, so each use reads the current application and asks the provider again
     * instead of holding an instance that closeRoom has closed.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = QuranDb.provider.getInstance(app)
    // closed after each test: an open viewer would go on taking the audio broadcasts of later tests
    private val viewers = mutableListOf<ActivityController<ViewerActivity>>()

    @Before
    fun listViewAndRoomOnTheTestThread() {
        // The delegate must be in place before any activity opens, so that the viewer's first
        // queries already run on this thread.
        runRoomOnTheTestThread()
        ShadowLooper.idleMainLooper()
        // Tests start in the list view; a test that wants the mushaf sets viewStyle itself before
        // calling open().
        PellemexSettings.viewStyle = false
    }

    @After
    fun closeDb() {
        // The settings that tests change are restored, and the viewers are destroyed before Room
        // closes so that none of them still observes the database.
        PellemexSettings.showHifzStatus = true
        PellemexSettings.fontSizeArabic = 26
        viewers.forEach { it.pause().stop().destroy() }
        closeRoom()
    }

    @Test
    fun suraPagingOpensSura2WithAyah255AmongItsRows() {
        val activity = open(Intent().putExtra("PAGING", 1).putExtra("SURA", 2).putExtra("AYA", 255))
        // PAGING 1 pages by sura, so the pager's zero-based item 1 is sura 2.
        assertEquals(1, activity.viewPager.currentItem)
        assertEquals("Al-Baqarah", activity.toolbarTitle.text)
        val page = page(activity)
        // A sura page holds every ayah of its sura, here 1 to 286.
        assertEquals((1..286).toList(), page.ayahs.map { it.ayah })
        // the list has scrolled to the ayah asked for
        assertEquals(SuraAyah(2, 255), page.currentAyah())
        // Adapter positions start at 0, so position 254 is ayah 255.
        val row = (page.itemView as RecyclerView).findViewHolderForAdapterPosition(254)!!.itemView
        assertEquals("255", row.findViewById<TextView>(R.id.tvAyahNumber).text)
    }

    @Test
    fun quranLinkOpensItsSuraAndRecreatingKeepsThePlace() {
        val controller = Robolectric.buildActivity(ViewerActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("quran://18/10"), app, ViewerActivity::class.java)).setup().also { viewers.add(it) }
        val activity = controller.get()
        assertEquals(listOf(18, 10), listOf(activity.currentSura, activity.currentAyah))
        assertEquals(17, activity.viewPager.currentItem)
        assertEquals("Al-Kahf", activity.toolbarTitle.text)
        assertEquals(18, page(activity).ayahs.first().sura)
        // saved state wins over the intent
        val again = controller.recreate().get()
        // After recreation the viewer keeps sura paging (mode 1) and the same sura and ayah.
        assertEquals(listOf(1, 18, 10), listOf(again.pagingMode, again.currentSura, again.currentAyah))
        // a link without a number opens at the start
        val start = Robolectric.buildActivity(ViewerActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("quran://fatiha"), app, ViewerActivity::class.java)).setup().also { viewers.add(it) }.get()
        // A link with no number falls back to sura 1, ayah 1, on the first item.
        assertEquals(listOf(1, 1, 0), listOf(start.currentSura, start.currentAyah, start.viewPager.currentItem))
    }

    @Test
    fun page604HoldsSuras112To114() {
        val activity = open(Intent().putExtra("PAGING", 2).putExtra("SURA", 112).putExtra("AYA", 1))
        // PAGING 2 pages by mushaf page; 112:1 is on page 604, which is item 603.
        assertEquals(603, activity.viewPager.currentItem)
        assertEquals("Page 604", activity.toolbarTitle.text)
        val ayahs = page(activity).ayahs
        assertEquals(listOf(112, 113, 114), ayahs.map { it.sura }.distinct())
        // That makes 15 ayahs: 4 from sura 112, 5 from 113 and 6 from 114.
        assertEquals(4 + 5 + 6, ayahs.size)
    }

    @Test
    fun hifzSwitchShowsTheStatusLabelsAndSavesTheSetting() {
        PellemexSettings.showHifzStatus = false
        val activity = open(Intent().putExtra("SURA", 1).putExtra("AYA", 1))
        val list = page(activity).itemView as RecyclerView
        // With the setting off, the first row's status layout starts with no children.
        assertEquals(0, statusOf(list).childCount)

        shadowOf(activity).clickMenuItem(R.id.btnSettings)
        ShadowLooper.idleMainLooper()
        // The quick settings sheet is a fragment tagged settings, and its switch shows the current
        // setting and writes any change back.
        val sheet = activity.supportFragmentManager.findFragmentByTag("settings") as ViewerSettingsDialog
        val hifz = sheet.dialog!!.findViewById<SwitchCompat>(R.id.chHifzStatus)
        assertFalse(hifz.isChecked)
        hifz.performClick()
        assertTrue(PellemexSettings.showHifzStatus)
        // A click writes both the setting and the showHifzStatus preference.
        assertTrue(PellemexSettings.preferences.getBoolean("showHifzStatus", false))

        // an ayah without a status gets a not-memorised row, and its label shows it
        waitFor { (statusOf(list).getChildAt(0) as? TextView)?.text == "Status: Not memorised" }
        // Showing the label also stores a status row with progress 0 for ayah 1, which had no
        // status before.
        assertEquals(0, db.statusDao().getAllMemorisationStatuses().single { it.ayahId == 1 }.progress)
        // Tapping the label opens the annotate fragment, tagged AnnotateDailog.
        statusOf(list).getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("AnnotateDailog"))
    }

    @Test
    fun rowsBoundAgainFollowTheirStatusAndNoteOnce() {
        val activity = open(Intent().putExtra("SURA", 1).putExtra("AYA", 1))
        val list = page(activity).itemView as RecyclerView
        // The first status label must exist before the rebinds, so that its first build is not
        // counted below.
        waitFor { statusOf(list).childCount == 1 }
        // a change of mode or setting binds the rows again
        repeat(3) {
            // Each of the three rebinds gets 100 ms of looper time, so whatever they register is
            // in place before counting starts.
            list.adapter!!.notifyDataSetChanged()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        val row = list.findViewHolderForAdapterPosition(0) as AyahViewHolder
        var added = 0
        val counter = object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { added++ }
            override fun onChildViewRemoved(parent: View, child: View) {}
        }
        // A single listener counts the views added to either layout; each database change below
        // must add exactly one view, however many times the row has been bound.
        row.memorisationLayout.setOnHierarchyChangeListener(counter)
        row.annotationLayout.setOnHierarchyChangeListener(counter)

        // Saves progress 3 for ayah 1 under this device's id; the label reads Done once the change
        // reaches the row.
        db.statusDao().save(MemorisationStatus(DeviceIdentity.deviceUuid(app), 1, 3))
        waitFor { (statusOf(list).getChildAt(0) as? TextView)?.text == "Status: Done" }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The extra 100 ms lets any further binding finish, so a duplicate addition would show up
        // in the count.
        assertEquals(1, added)

        // The note and its issue are inserted in one transaction so observers see both together,
        // and the issue refers to the note by the id that insertAndReturnId returned.
        db.runInTransaction(Runnable {
            val id = (db.wordNoteDao() as NoteDaoImpl).insertAdapter
                .insertAndReturnId(NoteData(0, 0, "me", 1, null, "review")).toInt()
            db.noteIssueDao().insert(IssueEntity(0, id, "forgotten", "present", "1"))
        })
        waitFor { row.annotationLayout.childCount == 1 }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The note adds one view to annotationLayout, making two additions in all.
        assertEquals(2, added)
    }

    @Test
    fun overflowOptionsOpenTheStatusChooserOfThatAyah() {
        val activity = open(Intent().putExtra("SURA", 1).putExtra("AYA", 1))
        // Position 2 is ayah 1:3, whose name titles the options dialog.
        val row = (page(activity).itemView as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
        row.findViewById<android.view.View>(R.id.ivActionOverflow).performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Al-Fatihah (1:3)", options.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Option index 1 opens the annotate fragment for that ayah.
        options.listView.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("AnnotateDailog"))
    }

    @Test
    fun toggleSwitchesToMushafPagesAtTheSamePlaceAndBack() {
        val activity = open(Intent().putExtra("SURA", 2).putExtra("AYA", 255))
        page(activity)
        // Toggling replaces the adapter with PellemexPageAdapter and stores viewStyle as true.
        shadowOf(activity).clickMenuItem(R.id.pellemex)
        assertTrue(activity.adapter is PellemexPageAdapter)
        assertTrue(PellemexSettings.preferences.getBoolean("viewStyle", false))
        // 2:255 is on page 42
        assertEquals(41, activity.viewPager.currentItem)
        // The page adapter gets 100 ms to settle before the toggle back.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        shadowOf(activity).clickMenuItem(R.id.pellemex)
        assertFalse(PellemexSettings.viewStyle)
        assertTrue(activity.adapter is ViewerAdapter)
        // Back in the list, the pager stays on item 41 and paging changes to by page (mode 2), so
        // the place is kept.
        assertEquals(41, activity.viewPager.currentItem)
        assertEquals(2, activity.pagingMode)
    }

    @Test
    fun hideAllFromTheModesSheetReachesTheMushafPage() {
        PellemexSettings.viewStyle = true
        val activity = open(Intent().putExtra("SURA", 1).putExtra("AYA", 1))
        // Waits until the mushaf page's text carries word spans before the mode is changed.
        waitFor { spans(activity).isNotEmpty() }
        activity.showModes()
        ShadowLooper.idleMainLooper()
        val sheet = ShadowDialog.getLatestDialog()
        // Choosing hide all closes the sheet and sets the adapter's mode to ItemTypeSpacer.
        sheet.findViewById<RadioButton>(R.id.rbHideAll).performClick()
        assertFalse(sheet.isShowing)
        assertEquals(ItemType.ItemTypeSpacer, (activity.adapter as ViewerControl).mode)
        // Every span whose word is not isTypeOne becomes hidden, while isTypeOne words stay shown.
        waitFor { spans(activity).filter { !it.word.isTypeOne }.all { it.isHidden } }
        assertTrue(spans(activity).filter { it.word.isTypeOne }.none { it.isHidden })
    }

    @Test
    fun swipingRetitlesAndTheScreenStaysOn() {
        val activity = open(Intent().putExtra("SURA", 1).putExtra("AYA", 1))
        page(activity)
        // Without a PAGING extra the viewer pages by sura, so item 1 is sura 2 and the toolbar
        // title changes.
        activity.viewPager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertEquals("Al-Baqarah", activity.toolbarTitle.text)
        // The viewer sets FLAG_KEEP_SCREEN_ON on its window.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun quickSettingsOpenTheAyahElsewhereAndTheSettingsScreen() {
        val activity = open(Intent().putExtra("SURA", 2).putExtra("AYA", 255))
        shadowOf(activity).clickMenuItem(R.id.btnSettings)
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("settings") as ViewerSettingsDialog
        // The open-page button starts an activity with the quran.intent.action.QURAN action and
        // the current sura and ayah as Int extras.
        sheet.dialog!!.findViewById<TextView>(R.id.btnOpenPage).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals("quran.intent.action.QURAN", link.action)
        assertEquals(listOf(2, 255), listOf(link.getIntExtra("SURA", 0), link.getIntExtra("AYA", 0)))
        sheet.dialog!!.findViewById<TextView>(R.id.btnSettings).performClick()
        // The settings screen is started for a result with DEFAULT_REQUEST, and that result is
        // what makes the viewer pick up the new font size below.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, settings.intent.component!!.className)
        assertEquals(ViewerSettingsDialog.DEFAULT_REQUEST, settings.requestCode)

        // a font size set there shows on return
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, settings.intent).setup().get()
        // The font size is committed to the preferences directly, before the result is handed
        // back.
        PellemexSettings.preferences.edit().putInt("fontSizeArabic", 40).commit()
        screen.finish()
        // The result returns with the settings intent and whatever result code SettingsActivity
        // had set when it finished.
        shadowOf(activity).receiveResult(settings.intent, shadowOf(screen).resultCode, null)
        ShadowLooper.idleMainLooper()
        val row = (page(activity).itemView as RecyclerView).findViewHolderForAdapterPosition(254) as AyahViewHolder
        // textSize is in pixels, so 40 sp is converted with the display metrics before comparing.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40f, app.resources.displayMetrics), row.arabicView.textSize)
    }

    /**
     * setClass points any intent at the viewer, and the controller is recorded so that closeDb
     * destroys it.
     */
    private fun open(intent: Intent): ViewerActivity =
        Robolectric.buildActivity(ViewerActivity::class.java, intent.setClass(app, ViewerActivity::class.java)).setup().also { viewers.add(it) }.get()

    /** The page on screen, once its ayahs have come from quran.db and its rows are laid out. */
    private fun page(activity: ViewerActivity): AyahViewHolder2 {
        // getCurrentPageHolder may return a holder of another type or one with no ayahs yet, so
        // the check repeats until both conditions hold.
        waitFor { (activity.getCurrentPageHolder() as? AyahViewHolder2)?.ayahs?.isNotEmpty() == true }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return activity.getCurrentPageHolder() as AyahViewHolder2
    }

    /**
     * Status labels sit in the first row's llMemorisation layout, so that row must already be
     * bound.
     */
    private fun statusOf(list: RecyclerView) =
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.llMemorisation)

    private fun spans(activity: ViewerActivity): List<WordSpan> {
        // Until its text is set the view may hold plain text, which counts as no spans yet.
        val text = (activity.getCurrentPageHolder() as PellemexWordViewHolder).arabicTextView.text as? Spanned
            ?: return emptyList()
        return text.getSpans(0, text.length, WordSpan::class.java).toList()
    }

    /** Lets the loads on other threads finish and their results reach the screen. */
    private fun waitFor(done: () -> Boolean) {
        // Runs up to 200 rounds, each giving 20 ms of looper time and then a 20 ms sleep, about 4
        // s of each, before failing; the sleep lets other threads work while the idle runs their
        // main-thread posts.
        repeat(200) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }
}
