/*
 * Robolectric tests drive the hifz screens through their real layouts: the home pager with its
 * bottom navigation, the juz and page trackers, the per-ayah tracker, the status chooser dialog
 * and the tajweed sound examples. Each test builds an activity and, where it needs them, saves
 * statuses straight into the Room database. It then idles the main looper so queued work and
 * LiveData deliveries run, and lays a RecyclerView out by hand so its rows exist to be read. Saves
 * launched by the view model are awaited by joining the children of its job before the database is
 * read back. Hooks before and after every test bracket the shared database.
 */
package org.dranerix.quranmemoriser

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.alriren.HifzTrackerFragment
import app.alriren.StatusChooserDialog
import app.util.DeviceIdentity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.runBlocking
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.hifz.HifzActivity
import org.dranerix.quranmemoriser.ui.hifz.HifzTrackerActivity
import org.dranerix.quranmemoriser.ui.hifz.JuzTrackerFragment
import org.dranerix.quranmemoriser.ui.hifz.PageTrackerActivity
import org.dranerix.quranmemoriser.ui.tajweed.TajweedRulesActivity
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import quran.QuranIndex
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HifzScreensTest {
    /**
     * These are getters, not stored values, so each access reads the current application and
     * whatever instance the provider holds at that moment, never one captured earlier.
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

    @Test
    fun hifzHomeFollowsTheBottomNavigationAndBack() {
        val activity = Robolectric.buildActivity(HifzActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.recyclerView)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Selecting the revision tab moves the pager to page 1, and moving the pager back to page
        // 0 selects the memorization tab, so the link runs both ways.
        nav.selectedItemId = R.id.revision
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertEquals(R.id.memorization, nav.selectedItemId)
    }

    @Test
    fun juzTrackerShowsTheShareOfEachJuzMarkedDone() {
        // This is the range of absolute ayah indices from juz 30's first ayah up to 6236; together
        // with indices 1 to 74 of juz 1, every one of them is saved with progress 3.
        val juz30 = QuranIndex.getStartAyah(QuranIndex.JUZ, 30).toAbsoluteIndex()..6236
        val device = DeviceIdentity.deviceUuid(app)
        // all of juz 30 and half of juz 1 (1:1 to 2:141, 148 ayahs)
        db.runInTransaction { for (id in juz30 + (1..74)) db.statusDao().save(MemorisationStatus(device, id, 3)) }
        val activity = Robolectric.buildActivity(HifzActivity::class.java).setup().get()
        // Idling lets the fragment's queries deliver their rows before the list is laid out.
        ShadowLooper.idleMainLooper()
        // The home activity hosts more than one fragment, so the juz tracker is picked by type.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<JuzTrackerFragment>().first()
        // Without a measure and layout the RecyclerView has no view holders, and rowText would
        // find nothing.
        val list = layOut(fragment.recyclerView)
        // Row 29 is juz 30, all saved, so it reads 100% and Complete; row 0 has 74 of juz 1's 148
        // ayahs saved, which is 50% and Incomplete; row 1, juz 2, has none saved and reads 0%.
        assertEquals(listOf("100%", "Complete"), listOf(rowText(list, 29, R.id.tvProgress), rowText(list, 29, R.id.tvStatus)))
        assertEquals(listOf("50%", "Incomplete"), listOf(rowText(list, 0, R.id.tvProgress), rowText(list, 0, R.id.tvStatus)))
        assertEquals("0%", rowText(list, 1, R.id.tvProgress))
    }

    @Test
    fun juz30ListsPages582To604() {
        // Juz 30 with category 1 lists that juz's pages, and the list is the only child of
        // fragmentHolder.
        val intent = Intent(app, PageTrackerActivity::class.java).putExtra("juzz", 30).putExtra("category", 1)
        val activity = Robolectric.buildActivity(PageTrackerActivity::class.java, intent).setup().get()
        val list = layOut(activity.findViewById<ViewGroup>(R.id.fragmentHolder).getChildAt(0) as RecyclerView)
        // Pages 582 to 604 inclusive make 23 rows, so the last page sits at position 22.
        assertEquals(23, list.adapter!!.itemCount)
        assertTrue(rowText(list, 0, R.id.tvJuzz).startsWith("Juz 30, Page 582, Total Ayahs:"))
        assertTrue(rowText(list, 22, R.id.tvJuzz).startsWith("Juz 30, Page 604, Total Ayahs: 15"))
    }

    /** The tracker of page 1 (juz 1, by ayah), its rows loaded. */
    private fun page1Tracker() = Robolectric.buildActivity(HifzTrackerActivity::class.java,
        Intent(app, HifzTrackerActivity::class.java).putExtra("juzz", 1).putExtra("page", 1).putExtra("category", 1))
        .setup().also { ShadowLooper.idleMainLooper() }

    @Test
    fun trackerOfPage1ListsItsAyahsAndSavesDone() {
        // single() fails if a duplicate add left two fragments in the activity.
        val fragment = page1Tracker().get().supportFragmentManager.fragments.single() as HifzTrackerFragment
        val list = layOut(fragment.requireView() as RecyclerView)
        // Page 1 holds 1:1 to 1:7, absolute ids 1 to 7, in order.
        assertEquals((1..7).toList(), fragment.statuses.map { it.ayahId })

        // Position 2 is 1:3; clicking its done button starts a save through the view model.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RadioButton>(R.id.rbDone).performClick()
        // The save runs in a child of the view model's job, and joining it makes sure the row is
        // stored before progressOf reads it.
        awaitSaves(fragment.viewModel.value)
        assertEquals(3, progressOf(SuraAyah(1, 3)))
        // Idling delivers the refreshed statuses, which must replace only the row of 1:3 while
        // keeping all seven rows.
        ShadowLooper.idleMainLooper()
        // the saved row takes its ayah's place and the page keeps all its rows
        assertEquals(listOf(0, 0, 3, 0, 0, 0, 0), fragment.statuses.map { it.progress })
    }

    @Test
    fun trackerRowsBoundAgainKeepAStatusOfTwo() {
        // Storing 1:2 with progress 2 lets the test check that rebinding that row does not write a
        // different progress over it.
        db.statusDao().save(MemorisationStatus(DeviceIdentity.deviceUuid(app), SuraAyah(1, 2).toAbsoluteIndex(), 2))
        val fragment = page1Tracker().get().supportFragmentManager.fragments.single() as HifzTrackerFragment
        val list = layOut(fragment.requireView() as RecyclerView)
        // saving another row rebinds every row, that of 1:2 included
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RadioButton>(R.id.rbDone).performClick()
        awaitSaves(fragment.viewModel.value)
        ShadowLooper.idleMainLooper()
        // A second layout rebinds the rows once the refreshed list has arrived, and the second
        // awaitSaves catches any save that a rebind launches.
        layOut(list)
        awaitSaves(fragment.viewModel.value)
        assertEquals(2, progressOf(SuraAyah(1, 2)))
    }

    @Test
    fun trackerRecreatedShowsOneFragment() {
        val controller = page1Tracker()
        // The assertion fails if recreation leaves both the restored fragment and a newly added
        // one inside fragmentHolder.
        controller.recreate()
        assertEquals(1, controller.get().findViewById<ViewGroup>(R.id.fragmentHolder).childCount)
    }

    @Test
    fun pageTrackerRecreatedShowsOneList() {
        val intent = Intent(app, PageTrackerActivity::class.java).putExtra("juzz", 30).putExtra("category", 1)
        val controller = Robolectric.buildActivity(PageTrackerActivity::class.java, intent).setup()
        // As with the ayah tracker, recreation must leave exactly one list in fragmentHolder.
        controller.recreate()
        assertEquals(1, controller.get().findViewById<ViewGroup>(R.id.fragmentHolder).childCount)
    }

    @Test
    fun statusChooserOnADoneAyahShowsDoneAndKeepsIt() {
        // 2:255 is stored as done before the dialog opens, so the chooser must start on
        // radioThree.
        db.statusDao().save(MemorisationStatus(DeviceIdentity.deviceUuid(app), SuraAyah(2, 255).toAbsoluteIndex(), 3))
        val activity = Robolectric.buildActivity(HifzActivity::class.java).setup().get()
        val dialog = StatusChooserDialog.Factory.newInstance(2, 255)
        dialog.show(activity.supportFragmentManager, "status")
        ShadowLooper.idleMainLooper()
        val chips = dialog.dialog!!.findViewById<ChipGroup>(R.id.radioGroup)
        assertEquals(R.id.radioThree, chips.checkedChipId)
        // Any save that the dialog launches while opening is awaited, and the stored progress must
        // still be 3 afterwards.
        awaitSaves(ViewModelProvider(activity)[QuranViewModel::class.java])
        assertEquals(3, progressOf(SuraAyah(2, 255)))
    }

    @Test
    fun dismissedStatusChooserNoLongerFollowsTheStatus() {
        val activity = Robolectric.buildActivity(HifzActivity::class.java).setup().get()
        val dialog = StatusChooserDialog.Factory.newInstance(2, 255)
        dialog.show(activity.supportFragmentManager, "status")
        ShadowLooper.idleMainLooper()
        val chips = dialog.dialog!!.findViewById<ChipGroup>(R.id.radioGroup)
        awaitSaves(ViewModelProvider(activity)[QuranViewModel::class.java])
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        // Nothing was stored for 2:255, so the chips start on radioOne; this later save of 3 would
        // move the check only if the dismissed dialog still followed the status.
        db.statusDao().save(MemorisationStatus(DeviceIdentity.deviceUuid(app), SuraAyah(2, 255).toAbsoluteIndex(), 3))
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.radioOne, chips.checkedChipId)
    }

    @Test
    fun juzTrackerStartedAgainKeepsOneDivider() {
        val controller = Robolectric.buildActivity(HifzActivity::class.java).setup()
        // Stopping and starting again reruns the fragment's start-side callbacks, and the list
        // must still carry a single item decoration afterwards.
        controller.pause().stop().start().resume()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<JuzTrackerFragment>().first()
        assertEquals(1, fragment.recyclerView.itemDecorationCount)
    }

    @Test
    fun tajweedRuleSoundStartsStopsAndResetsItsIcon() {
        // Every clip is reported as 400 ms long, so idling 500 ms after the third click plays that
        // clip to its end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        val activity = Robolectric.buildActivity(TajweedRulesActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.ivGhunnaExample).performClick()
        assertTrue(activity.audioPlayer.isPlaying)
        // The playing example's drawable is untoggled; toggled is the idle state, as the later
        // checks that all are toggled show.
        assertFalse(activity.exampleDrawables[0].toggled)
        // another rule stops the first, and the first rule's icon goes back to idle
        activity.findViewById<View>(R.id.ivIkhfaExample).performClick()
        assertFalse(activity.audioPlayer.isPlaying)
        assertTrue(activity.exampleDrawables.all { it.toggled })
        // a clip that plays to its end resets the icons too
        activity.findViewById<View>(R.id.IqlabExample).performClick()
        // Index 4 is the drawable of the Iqlab example, untoggled while its clip plays.
        assertFalse(activity.exampleDrawables[4].toggled)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertFalse(activity.audioPlayer.isPlaying)
        assertTrue(activity.exampleDrawables.all { it.toggled })
    }

    /**
     * Measures and lays out the list at exactly 1080 by 20000 pixels; the tall height gives every
     * row a view holder, so findViewHolderForAdapterPosition reaches position 22 of the page list
     * and position 29 of the juz list.
     */
    private fun layOut(list: RecyclerView): RecyclerView {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 20000)
        return list
    }

    /**
     * The !! fails when the position has no view holder, that is, when the list was not laid out
     * tall enough to reach it.
     */
    private fun rowText(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Waits for the saves that the view model launched. */
    private fun awaitSaves(viewModel: QuranViewModel) = runBlocking {
        // runBlocking keeps the test on one thread, and each join blocks until that save finishes.
        viewModel.job.children.forEach { it.join() }
    }

    /**
     * single() throws if the ayah has no row or more than one, so it also checks that saves
     * replace rows rather than add them.
     */
    private fun progressOf(ayah: SuraAyah) =
        db.statusDao().getAllMemorisationStatuses().single { it.ayahId == ayah.toAbsoluteIndex() }.progress
}
