/*
 * Drives ViewerActivity under Robolectric and checks the word spans bound into the first page's
 * text view. The checks cover which ayahs and markers the page holds, how the hide modes and taps
 * change each span's hidden flag, and how notes, issues and statuses saved through the note dialog
 * reach QuranDb and show on the spans. openPage1 runs before each test: it waits for the issue
 * types, builds the activity and takes the holder at adapter position 0. closeDb tears the
 * activity down and closes Room. After any action that loads or saves, settle must run before
 * spans or the database are read, because that work runs in the holder's view model IO scope and
 * its results reach the page through the main looper.
 */
package org.dranerix.quranmemoriser

import android.content.Intent
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.pellemex.ItemType
import app.util.DeviceIdentity
import app.pellemex.PellemexViewModel
import app.pellemex.PellemexWordViewHolder
import com.google.android.material.checkbox.MaterialCheckBox
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import spans.WordSpan
import java.util.concurrent.TimeUnit

/** The viewer in mushaf view: page 1 as the pager's adapter binds it. */
@RunWith(RobolectricTestRunner::class)
class MushafTest {
    /**
     * Getters rather than stored values, so every use asks the application and the provider afresh
     * instead of keeping an instance from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = QuranDb.provider.getInstance(app)
    /**
     * Reassigned when a test moves the pager to another page, so helpers such as spans and settle
     * always work on the page last taken.
     */
    private lateinit var page: PellemexWordViewHolder
    private lateinit var viewer: ActivityController<ViewerActivity>

    @Before
    fun openPage1() {
        runRoomOnTheTestThread()
        ShadowLooper.idleMainLooper() // App opens madanilines.db
        // the issue types are seeded in the background once the database is made
        repeat(500) { if (PellemexViewModel.loadIssuesByType(0).isEmpty()) Thread.sleep(10) }
        // The PAGING extra set to 2 is the mode whose pager binds PellemexWordViewHolder pages,
        // which the cast below depends on.
        val intent = Intent(app, ViewerActivity::class.java).putExtra("PAGING", 2)
        viewer = Robolectric.buildActivity(ViewerActivity::class.java, intent).setup()
        val activity = viewer.get()
        // Idling lets the pager lay out, so a holder exists for position 0.
        ShadowLooper.idleMainLooper()
        // ViewPager2 keeps its pages in an internal RecyclerView, which is its child at index 0.
        val pager = activity.viewPager.getChildAt(0) as RecyclerView
        page = pager.findViewHolderForAdapterPosition(0) as PellemexWordViewHolder
        // Lets the page's first loads, such as statuses and notes, reach the spans before a test
        // reads them.
        settle()
    }

    @After
    fun closeDb() {
        // an open viewer would go on taking the audio broadcasts of later tests
        viewer.pause().stop().destroy()
        closeRoom()
    }

    @Test
    fun page1HoldsSura1WithSevenAyahMarkers() {
        val spans = spans()
        assertTrue(spans.all { it.word.suraNo == 1 })
        // Markers are the isTypeOne spans, and their ayah numbers, read in text order with
        // duplicates dropped, must be exactly 1 through 7.
        assertEquals((1..7).toList(), spans.filter { it.word.isTypeOne }.map { it.word.ayahNo }.distinct())
        assertTrue(spans.none { it.isHidden })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    fun pages1And440ShowWholeEachLineOnOneLine() {
        // NATIVE graphics and the fixed 360x740dp xhdpi screen give the layout real text
        // measurement, which the wrap and height checks in assertShowsWhole rely on.
        assertShowsWhole(page.arabicTextView)
        val pager = page.itemView.parent as RecyclerView
        (pager.parent as ViewPager2).setCurrentItem(439, false)
        // Idling lets the pager bind the new position. Position 439 is page 440, because adapter
        // positions start at 0.
        ShadowLooper.idleMainLooper()
        page = pager.findViewHolderForAdapterPosition(439) as PellemexWordViewHolder
        settle()
        assertShowsWhole(page.arabicTextView)
    }

    @Test
    fun hideAllHidesWordsAndAMarkerTapRevealsItsAyah() {
        // In ItemTypeSpacer mode every non-marker span is hidden, while the markers stay shown so
        // they can be tapped.
        page.setMode(ItemType.ItemTypeSpacer)
        val words = spans().filter { !it.word.isTypeOne }
        assertTrue(words.all { it.isHidden })
        // Tapping marker 2 reveals only ayah 2's words. The next two asserts check both sides.
        marker(2).onClick(page.arabicTextView)
        assertTrue(words.filter { it.word.ayahNo == 2 }.none { it.isHidden })
        assertTrue(words.filter { it.word.ayahNo != 2 }.all { it.isHidden })
        // After 3.5 seconds of main-looper time, ayah 2's words are hidden again.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        assertTrue(words.all { it.isHidden })
    }

    @Test
    fun wordTapRevealsAllItsGlyphs() {
        page.setMode(ItemType.ItemTypeSpacer)
        val glyphs = word(2, 1)
        // A word can be drawn as several glyph spans. The test needs at least two to show that
        // tapping the last one reveals the first one as well.
        assertTrue(glyphs.size > 1)
        glyphs.last().onClick(page.arabicTextView)
        assertTrue(glyphs.none { it.isHidden })
    }

    @Test
    fun hideInProgressHidesOnlyTheWordsOfAyahsInProgress() {
        // Stores progress 1 for ayah 1:5 directly. ItemTypeText then hides only that ayah's words,
        // once settle has let the statuses load.
        db.statusDao().save(MemorisationStatus(DeviceIdentity.deviceUuid(app), SuraAyah(1, 5).toAbsoluteIndex(), 1))
        page.setMode(ItemType.ItemTypeText)
        settle()
        val words = spans().filter { !it.word.isTypeOne }
        assertTrue(words.filter { it.word.ayahNo == 5 }.all { it.isHidden })
        assertTrue(words.filter { it.word.ayahNo != 5 }.none { it.isHidden })
    }

    @Test
    fun wordNoteWithAnIssueIsStoredShowsItsMarkerAndUntickingResolvesIt() {
        // In the default mode, tapping a word opens the note dialog instead of revealing or
        // marking it.
        word(2, 1).first().onClick(page.arabicTextView)
        saveDialog(comment = "check", tick = "Mistake")
        val note = db.wordNoteDao().getAll().single()
        assertEquals(SuraAyah(1, 2).toAbsoluteIndex(), note.absoluteIndex)
        assertEquals(1, note.wordNo)
        assertEquals("check", note.comment)
        val issue = db.noteIssueDao().getAllIssues().single()
        // The issue id is the lower-case form of the checkbox text "Mistake", and the issue points
        // at the saved note's id.
        assertEquals(listOf("mistake", "present", note.id), listOf(issue.issueId, issue.status, issue.noteId))
        assertTrue(word(2, 1).all { it.showNoteIcon })
        assertFalse(word(2, 2).any { it.showNoteIcon })

        // The dialog reopens with the saved issue ticked, so toggling "Mistake" again unticks it.
        // The same single issue row then turns to "resolved".
        word(2, 1).first().onClick(page.arabicTextView)
        saveDialog(comment = "check", tick = "Mistake")
        assertEquals("resolved", db.noteIssueDao().getAllIssues().single().status)
    }

    @Test
    fun ayahNoteSavedWithDoneStoresStatus3() {
        marker(3).onClick(page.arabicTextView)
        // Choosing rbDone before saving records progress 3 for the marker's ayah as well as the
        // note.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbDone).performClick()
        saveDialog(comment = "revise", tick = "Forgotten")
        val status = db.statusDao().getAllMemorisationStatuses().single()
        assertEquals(SuraAyah(1, 3).toAbsoluteIndex(), status.ayahId)
        assertEquals(3, status.progress)
        val note = db.wordNoteDao().getAll().single()
        // Ayah notes have type 0. Word notes are stored with another type, as NotesTest relies on.
        assertEquals(0, note.type)
        assertEquals("forgotten", db.noteIssueDao().getAllIssues().single().issueId)
        assertTrue(marker(3).hasNote)
        // When the ayah has a status, the marker is drawn in its hifzColor even though it also
        // carries an issue.
        assertEquals(marker(3).hifzColor, drawnColor(marker(3)))
    }

    @Test
    fun ayahNoteWithoutAStatusShowsOnItsMarker() {
        marker(3).onClick(page.arabicTextView)
        saveDialog(comment = "revise", tick = "Forgotten")
        // With no status saved, the same issue colours the marker with color_ayah_issue.
        assertEquals(app.getColor(R.color.color_ayah_issue), drawnColor(marker(3)))
    }

    @Test
    fun quickMarkTogglesMistakeOnAndOff() {
        // In ItemTypeImage mode a word tap toggles a "mistake" issue at once, with no dialog.
        page.setMode(ItemType.ItemTypeImage)
        word(4, 2).first().onClick(page.arabicTextView)
        settle()
        // The first tap creates the note and a present "mistake" issue. The second tap resolves
        // that issue rather than adding a row, so there is one issue and one note.
        assertEquals("present", db.noteIssueDao().getAllIssues().single { it.issueId == "mistake" }.status)
        word(4, 2).first().onClick(page.arabicTextView)
        settle()
        assertEquals("resolved", db.noteIssueDao().getAllIssues().single().status)
        assertEquals(1, db.wordNoteDao().getAll().size)
    }

    /**
     * Returns every WordSpan over the whole text, in text order, including marker spans.
     */
    private fun spans(): List<WordSpan> {
        val text = page.arabicTextView.text as Spanned
        return text.getSpans(0, text.length, WordSpan::class.java).toList()
    }

    /**
     * Applies the span's drawing state to a fresh TextPaint and reads back the colour it sets.
     */
    private fun drawnColor(span: WordSpan) = TextPaint().also { span.updateDrawState(it) }.color

    /** Each line of the page's text is one line on screen, and all of them fit the page's height. */
    private fun assertShowsWhole(view: TextView) {
        val layout = view.layout
        // Layout lines equal to newline-separated lines means no line of the page wrapped.
        assertEquals(view.text.lines().size, layout.lineCount)
        // The last layout line ending at the text's length means every character is laid out.
        assertEquals(view.text.length, layout.getLineEnd(layout.lineCount - 1))
        assertTrue(layout.height <= view.height - view.totalPaddingTop - view.totalPaddingBottom)
    }

    /**
     * Throws NoSuchElementException if the page has no marker for that ayah.
     */
    private fun marker(ayah: Int) = spans().first { it.word.isTypeOne && it.word.ayahNo == ayah }

    /**
     * May return several spans, one per glyph of the word, or none if the ayah or word is not on
     * the page.
     */
    private fun word(ayah: Int, wordNo: Int) =
        spans().filter { !it.word.isTypeOne && it.word.ayahNo == ayah && it.word.wordNo == wordNo }

    /** Toggles one issue box by name in the open note dialog, writes the comment and saves. */
    private fun saveDialog(comment: String, tick: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etNoteComment).setText(comment)
        // Every child of llNoteIssues is read as a MaterialCheckBox. single fails unless exactly
        // one box has that text, and toggle ticks an unticked box or unticks a ticked one.
        val issues = dialog.findViewById<LinearLayout>(R.id.llNoteIssues)
        (0 until issues.childCount).map { issues.getChildAt(it) as MaterialCheckBox }
            .single { it.text == tick }.toggle()
        dialog.findViewById<View>(R.id.btnNoteSave).performClick()
        // A successful save closes the dialog, and the writes it starts are then joined by settle.
        assertFalse(dialog.isShowing)
        settle()
    }

    /** Waits for the page's loads and saves, then lets their results reach the page. */
    private fun settle() {
        // Three rounds let work started by one round's main-looper callbacks be joined in the next
        // round.
        repeat(3) {
            // Joins only the children the scope's job has at this moment, then delivers their
            // posted results.
            runBlocking { page.viewModel.ioScope.coroutineContext.job.children.forEach { it.join() } }
            ShadowLooper.idleMainLooper()
        }
    }
}
