/*
 * Checks the notes lists on the main screen and on the annotation screen against notes written
 * straight into QuranDb. savedNotes waits until the issue types are seeded. It then stores an ayah
 * note on 2:255 with the issue "forgotten" and a word note on word 3 of 1:2 with the issue
 * "tajweed". Each test builds an activity, lays out the fragment's list at a fixed size and reads
 * every row as its tag, ayah and comment texts joined by " | ". Removing a note runs in the
 * fragment view model's jobs, which are joined before the rows are read again.
 */
package org.dranerix.quranmemoriser

import aa.IssueEntity
import aa.NoteData
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.room.InvalidationTracker
import androidx.viewpager.widget.ViewPager
import annotation.NotesFragment
import annotation.TabbedFragment
import app.notedb.NoteDaoImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.annotation.AnnotationActivity
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = QuranDb.provider.getInstance(app)

    @Before
    fun savedNotes() {
        runRoomOnTheTestThread()
        // the issue types are seeded in the background when the database is made
        val seeded = CountDownLatch(1)
        // The observer is registered before the database is opened, so the seeding write to
        // issue_detail cannot happen unseen. Any invalidation of that table counts the latch down.
        db.invalidationTracker.addObserver(object : InvalidationTracker.Observer("issue_detail") {
            override fun onInvalidated(tables: Set<String>) = seeded.countDown()
        })
        // Asking for the writable database makes Room create it, and creating it starts the
        // seeding.
        db.openHelper.writableDatabase
        // Waits at most 20 seconds. A timeout fails the setup instead of letting tests run with no
        // issue types.
        assertTrue(seeded.await(20, TimeUnit.SECONDS))
        note(0, SuraAyah(2, 255), null, "forgotten", "review daily")
        note(1, SuraAyah(1, 2), 3, "tajweed", "madd")
    }

    @After
    fun closeDb() {
        closeRoom()
    }

    private fun note(type: Int, ayah: SuraAyah, word: Int?, issue: String, comment: String) {
        // The note and its issue are written in one transaction, so observers see both rows in a
        // single change.
        db.runInTransaction(Runnable {
            // insertAndReturnId returns the new row id, which the issue row then stores as its
            // note id.
            val id = (db.wordNoteDao() as NoteDaoImpl).insertAdapter
                .insertAndReturnId(NoteData(0, type, "me", ayah.toAbsoluteIndex(), word, comment)).toInt()
            db.noteIssueDao().insert(IssueEntity(0, id, issue, "present", "1"))
        })
    }

    /** Page 1 of the main screen. */
    private fun notesPage(): NotesFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<NotesFragment>().single()
    }

    private fun rows(fragment: NotesFragment): List<String> {
        val list = fragment.getRecyclerView()
        // Measuring and laying out the list at an exact 1080 by 5000 binds its rows. Without this,
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 5000)
        return (0 until list.adapter!!.itemCount).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            listOf(R.id.tvTag, R.id.tvAyah, R.id.tvComment).joinToString(" | ") { row.findViewById<TextView>(it).text }
        }
    }

    private fun tab(fragment: NotesFragment, position: Int): List<String> {
        // Selecting a tab switches which notes the fragment lists, and idling lets the new list
        // reach the adapter.
        fragment.tabLayout.getTabAt(position)!!.select()
        ShadowLooper.idleMainLooper()
        return rows(fragment)
    }

    @Test
    fun ayahTabListsTheAyahNoteAndWordTabTheWordNote() {
        val fragment = notesPage()
        // Ayah rows show only the location. Word rows add ", word N" after it, as the next line
        // expects.
        val ayahRow = "Issues: Forgotten | ${QuranIndex.formatLocation(2, 255)} | Comment: review daily"
        val wordRow = "Issues: Tajweed | ${QuranIndex.formatLocation(1, 2)}, word 3 | Comment: madd"
        assertEquals(listOf(ayahRow), rows(fragment))
        assertEquals(listOf(wordRow), tab(fragment, 1))
        // back and forth, then a new ayah note: the word list keeps only word notes
        tab(fragment, 0)
        tab(fragment, 1)
        // Added while the word tab is shown. Once idling lets the change reach the list, the word
        // tab must still hold only the word note.
        note(0, SuraAyah(3, 1), null, "confused", "")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(wordRow), rows(fragment))
        // Back on the ayah tab, both the 2:255 note and the new 3:1 note are listed.
        assertEquals(2, tab(fragment, 0).size)
    }

    @Test
    fun removingTheAyahNoteEmptiesTheAyahTab() {
        val fragment = notesPage()
        // Lays the list out so the holder at position 0 exists for the long click.
        rows(fragment)
        fragment.getRecyclerView().findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Remove this?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper() // the dialog hands the click on through the main looper
        // Joins the removal started by the confirmation, then idles so the reloaded empty list
        // reaches the adapter.
        runBlocking { fragment.viewModel.value.job.children.forEach { it.join() } }
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), rows(fragment))
    }

    @Test
    fun tappingANoteOpensTheViewerAtItsAyah() {
        val fragment = notesPage()
        tab(fragment, 1)
        fragment.getRecyclerView().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records the intent instead of starting the activity, so its extras can be
        // read here.
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ViewerActivity::class.java.name, intent.component!!.className)
        // The word note on 1:2 is expected to send sura 1 and ayah 2. getIntExtra yields 0 for an
        // extra that is not set.
        assertEquals(listOf(1, 2), listOf("SURA", "AYA").map { intent.getIntExtra(it, 0) })
        assertEquals("Notes: Word Notes", intent.getStringExtra("SOURCE"))
    }

    @Test
    fun annotationScreenShowsWordNotesAndSwitchesToAyahNotes() {
        val activity = Robolectric.buildActivity(AnnotationActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The view with the id recyclerView is a ViewPager on this screen.
        val pager = activity.findViewById<ViewPager>(R.id.recyclerView)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        // The NotesFragment pages are children of the activity's single top fragment, not of the
        // activity itself.
        val pages = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<NotesFragment>()
        assertEquals(0, pager.currentItem)
        assertEquals(R.id.tab_word, nav.selectedItemId)
        // The note_view argument tells the pages apart: 1 is the word page and 2 is the ayah page.
        val wordPage = pages.single { it.requireArguments().getInt("note_view") == 1 }
        assertEquals(listOf(1), wordPage.adapter.notes.map { it.note.type })
        // Choosing the ayah item in the bottom navigation moves the pager to page 1.
        nav.selectedItemId = R.id.tab_ayah
        assertEquals(1, pager.currentItem)
        val ayahPage = pages.single { it.requireArguments().getInt("note_view") == 2 }
        assertEquals(listOf(0), ayahPage.adapter.notes.map { it.note.type })
    }

    @Test
    fun annotationScreenRecreatedHoldsItsTabbedPageOnce() {
        val controller = Robolectric.buildActivity(AnnotationActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // After recreation the restored fragment manager must hold exactly one fragment, the
        // TabbedFragment, rather than a restored copy plus a newly added one.
        val again = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        assertTrue(again.supportFragmentManager.fragments.single() is TabbedFragment)
    }
}
