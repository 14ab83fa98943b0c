/*
 * Checks the main screen's progress lists and its batch-marking flow under Robolectric, and
 * ListBuilder's sums over plain status lists. home builds MainActivity and takes its
 * SuraJuzListFragment. tab selects a tab and lays the list out so rows can be read from their
 * holders. Batch marking goes through the chooser dialog, a chip choice, its positive button, a
 * confirmation dialog and its positive button. The fragment view model's jobs are then joined and
 * the main looper idled before rows or QuranDb are read. Each test opens Room on the test thread
 * and closes it afterwards.
 */
package org.dranerix.quranmemoriser

import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.alriren.BatchUpdateDialogFragment
import app.listing.ListBuilder
import app.progress.SuraJuzListFragment
import app.util.DeviceIdentity
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.runBlocking
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import org.dranerix.quranmemoriser.widgets.ProgressButtonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import quran.QuranIndex

@RunWith(RobolectricTestRunner::class)
class ProgressTest {
    /**
     * Getters rather than fields, so every use asks the application and the provider again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = QuranDb.provider.getInstance(app)

    @Before
    fun roomOnTheTestThread() {
        runRoomOnTheTestThread()
    }

    @After
    fun closeDb() {
        closeRoom()
    }

    /** Page 0 of the main screen. */
    private fun home(): SuraJuzListFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<SuraJuzListFragment>().single()
    }

    private fun tab(fragment: SuraJuzListFragment, position: Int): RecyclerView {
        fragment.tabLayout.getTabAt(position)!!.select()
        val list = fragment.getRecyclerView()
        // A 1080 by 20000 exact measure is tall enough to bind the rows these tests read, down to
        // position 49.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 20000)
        return list
    }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun suraTabLists114RowsJuzTab30PageTab604AndHizbTab240() {
        val fragment = home()
        // Tabs 0 to 3 are sura, juz, page and hizb, with 114, 30, 604 and 240 rows.
        assertEquals(listOf(114, 30, 604, 240), (0..3).map { tab(fragment, it).adapter!!.itemCount })
        // hizb quarters have no progress and no mark button
        assertEquals(View.GONE, row(tab(fragment, 3), 0).findViewById<View>(R.id.ibMark).visibility)
    }

    @Test
    fun batchDoneOnSura1ShowsItMemorisedAndFirstUnderLastRead() {
        // A status on 2:255 with the time 1000 gives sura 2 an update older than the batch, so it
        // comes second under last read.
        db.statusDao().save(MemorisationStatus(SuraAyah(2, 255).toAbsoluteIndex(), 1, 1000L, DeviceIdentity.deviceUuid(app)))
        val fragment = home()
        // The mark button on row 0, sura 1, opens the batch chooser under the tag looked up below.
        row(tab(fragment, 0), 0).findViewById<View>(R.id.ibMark).performClick()
        ShadowLooper.idleMainLooper()
        val chooser = fragment.parentFragmentManager.findFragmentByTag("BatchHifzMarkDailog") as BatchUpdateDialogFragment
        // radioThree is the choice that stores progress 3, as the last batch test counts.
        chooser.dialog!!.findViewById<ChipGroup>(R.id.radioGroup).check(R.id.radioThree)
        (chooser.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Sura 1 has seven ayahs, and the confirmation names that count before anything is
        // written.
        assertTrue(confirm.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("7 ayahs"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper() // the dialog hands the click on through the main looper
        runBlocking { fragment.viewModel.value.job.children.forEach { it.join() } }
        ShadowLooper.idleMainLooper()

        val bar = row(tab(fragment, 0), 0).findViewById<ProgressBar>(R.id.pbMemoriser)
        // All seven ayahs now count as both started and memorised, so max, progress and
        // secondaryProgress are each 7.
        assertEquals(listOf(7, 7, 7), listOf(bar.max, bar.progress, bar.secondaryProgress))
        // sura 1 was updated last, sura 2 before it
        assertEquals(View.VISIBLE, fragment.llRead.visibility)
        // The first two children of llRead are the most recently updated suras, newest first.
        val lastRead = (0..1).map { (fragment.llRead.getChildAt(it) as ProgressButtonView).button.text.toString() }
        assertEquals(listOf(QuranIndex.getSuraName(app, 1), QuranIndex.getSuraName(app, 2)), lastRead)
    }

    @Test
    fun batchChooserRestoredAfterARotationStillApplies() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        row(tab(controller.get().supportFragmentManager.fragments.filterIsInstance<SuraJuzListFragment>().single(), 0), 0)
            .findViewById<View>(R.id.ibMark).performClick()
        ShadowLooper.idleMainLooper()
        // Recreating while the chooser is open destroys the old fragments, so the list fragment
        // and the chooser are looked up again from the new activity.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<SuraJuzListFragment>().single()
        val chooser = fragment.parentFragmentManager.findFragmentByTag("BatchHifzMarkDailog") as BatchUpdateDialogFragment
        chooser.dialog!!.findViewById<ChipGroup>(R.id.radioGroup).check(R.id.radioThree)
        (chooser.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        runBlocking { fragment.viewModel.value.job.children.forEach { it.join() } }
        // The restored chooser still writes one status with progress 3 for each of sura 1's seven
        // ayahs.
        assertEquals(7, db.statusDao().getAllMemorisationStatuses().count { it.progress == 3 })
    }

    @Test
    fun tappingPage50StartsTheViewerAtItsFirstAyah() {
        val fragment = home()
        // Position 49 on the page tab is page 50, whose first ayah is 3:1. PAGING is expected to
        // be 2, the value MushafTest passes.
        row(tab(fragment, 2), 49).performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ViewerActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(2, 3, 1), listOf("PAGING", "SURA", "AYA").map { intent.getIntExtra(it, 0) })
        assertEquals("Home: Page", intent.getStringExtra("SOURCE"))
    }

    @Test
    fun progressCountsStartedAndMemorisedAyahsAndKeepsTheLatestStatus() {
        val statuses = listOf(
            MemorisationStatus(SuraAyah(1, 1).toAbsoluteIndex(), 3, 5L, "a"),
            MemorisationStatus(SuraAyah(1, 2).toAbsoluteIndex(), 1, 9L, "a"),
            MemorisationStatus(SuraAyah(1, 3).toAbsoluteIndex(), 0, 7L, "a"),
            MemorisationStatus(SuraAyah(114, 6).toAbsoluteIndex(), 3, 1L, "a")
        )
        // Worked example for sura 1: 1:1 at progress 3 counts as memorised and started, 1:2 at
        // progress 1 only as started, and 1:3 at 0 in neither. That gives primary 1 and secondary
        // 2. The newest time, 9, belongs to 1:2, which becomes lastUpdatedStatus.
        val bySura = ListBuilder.buildBySura(statuses)
        assertEquals(114, bySura.size)
        assertEquals(listOf<Any>(1, 2, 9L), bySura[0].let { listOf(it.primaryProgress, it.secondaryProgress, it.lastUpdate) })
        assertEquals(SuraAyah(1, 2).toAbsoluteIndex(), bySura[0].lastUpdatedStatus!!.ayahId)
        // Index 29 is juz 30, whose only status, 114:6 at progress 3, counts once in each sum.
        val byJuz = ListBuilder.buildByJuz(statuses)
        assertEquals(listOf(1, 1), byJuz[29].let { listOf(it.primaryProgress, it.secondaryProgress) })
    }
}
