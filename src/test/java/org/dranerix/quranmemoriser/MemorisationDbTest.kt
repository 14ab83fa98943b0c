/*
 * Robolectric tests cover the Room database and the app's coroutine blocks that write to it: the
 * issue seed, notes with their issues, memorisation statuses, batch updates and page text loading.
 * Before each test Room's task executor is swapped for one that runs everything at once on the
 * calling thread. A fresh database is then opened, and setup waits until the seed has written
 * issue_detail. The coroutine blocks are invoked directly with a continuation that ignores its
 * result, and LiveData results are read by observing forever and taking the value handed over at
 * once.
 */
package org.dranerix.quranmemoriser

import aa.IssueEntity
import aa.NoteData
import android.content.Context
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import androidx.room.InvalidationTracker
import app.notedb.InitializeQuranIssuesCoroutine
import app.notedb.NoteDaoImpl
import app.viewmodel.BatchUpdateMemorisationCoroutine
import app.viewmodel.DeleteNoteCoroutine
import app.viewmodel.GetPagesByRangeCoroutine
import app.viewmodel.QuizViewModel
import app.viewmodel.StatusUpdateBlock
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.GlobalScope
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.Note
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MemorisationDbTest {
    private lateinit var context: Context
    private lateinit var db: QuranDb
    private val user = "device-1"

    @Before
    fun openDatabase() {
        // Room's executors run their work at once, so LiveData values are set before a write returns.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            // Claiming the main thread lets LiveData be observed and set from the test thread.
            override fun isMainThread() = true
        })
        context = RuntimeEnvironment.getApplication()
        // Clearing INSTANCE first makes getInstance build a new database rather than reuse one
        // left by another test.
        QuranDb.INSTANCE = null
        db = QuranDb.provider.getInstance(context)
        // the seed runs in the background after the file is created: wait for its write
        val seeded = CountDownLatch(1)
        // The observer is added before the database opens, so the seed's write to issue_detail
        // cannot be missed.
        db.invalidationTracker.addObserver(object : InvalidationTracker.Observer("issue_detail") {
            override fun onInvalidated(tables: Set<String>) = seeded.countDown()
        })
        // Asking for the writable database opens the file, which starts the seed.
        db.openHelper.writableDatabase
        // Setup fails if the seed has not written within 20 seconds.
        assertTrue(seeded.await(20, TimeUnit.SECONDS))
    }

    @After
    fun closeDatabase() {
        db.close()
        QuranDb.INSTANCE = null
        // Passing null restores Room's default executor for later tests.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /**
     * Reads the first column of the first row, which suits single-value queries such as COUNT(*).
     */
    private fun count(sql: String): Int =
        db.query(sql, null).use { it.moveToFirst(); it.getInt(0) }

    // runs a coroutine block of the app to its end on this thread
    private fun run(block: Function2<Any?, Any?, Any?>) {
        // The scope goes in as the first argument and, as the second, a continuation with an empty
        // context that discards its result.
        block.invoke(GlobalScope, Continuation<Unit>(EmptyCoroutineContext) {})
    }

    /**
     * observeForever hands over a value that is already set at once, so value is filled before the
     * function returns; with no value set it returns null.
     */
    private fun <T> LiveData<T>.latest(): T? {
        var value: T? = null
        observeForever { value = it }
        return value
    }

    @Test
    fun seedFillsIssueDetailOnce() {
        // The expected counts are the sizes of the two issue-id arrays: rows of type 0 match ayah
        // issues and rows of type 1 match word issues.
        val ayahIssues = context.resources.getStringArray(R.array.ayahIssueIds).size
        val wordIssues = context.resources.getStringArray(R.array.wordIssueIds).size
        assertEquals(ayahIssues, count("SELECT COUNT(*) FROM issue_detail WHERE type = 0"))
        assertEquals(wordIssues, count("SELECT COUNT(*) FROM issue_detail WHERE type = 1"))
        assertEquals(1, count("SELECT COUNT(*) FROM issue_detail WHERE id = 'mistake' AND type = 1"))
        // a second run finds the table filled and adds nothing
        InitializeQuranIssuesCoroutine(db, context, null).invoke(GlobalScope, Continuation<Unit>(EmptyCoroutineContext) {})
        assertEquals(ayahIssues + wordIssues, count("SELECT COUNT(*) FROM issue_detail"))
    }

    @Test
    fun noteWithTwoIssuesIsSavedReadUpdatedAndDeleted() {
        val noteDao = db.wordNoteDao() as NoteDaoImpl
        // The query is made before the insert; its LiveData refreshes on later writes, and latest
        // reads whatever it currently holds.
        val notes = noteDao.getNotes(8, 10, 1)
        val id = noteDao.insertAdapter.insertAndReturnId(NoteData(0, 1, user, 9, 3, "first")).toInt()
        db.noteIssueDao().insert(
            IssueEntity(0, id, "mistake", "present", "1"),
            IssueEntity(0, id, "tajweed", "present", "1")
        )
        var read: List<Note>? = notes.latest()
        assertEquals(1, read!!.size)
        assertEquals("first", read[0].note.comment)
        assertEquals(listOf("mistake", "tajweed"), read[0].presentIssues!!.map { it.issueId })
        // another type or range does not see it
        assertEquals(0, noteDao.getNotes(8, 10, 0).latest()!!.size)
        assertEquals(0, noteDao.getNotes(10, 20, 1).latest()!!.size)

        val note = read[0].note
        note.comment = "second"
        // The update adapter runs inside a transaction.
        db.runInTransaction(Runnable { noteDao.updateAdapter.handle(note) })
        val resolved = read[0].issues!![1]
        resolved.status = "resolved"
        db.noteIssueDao().update(resolved)
        read = notes.latest()
        assertEquals("second", read!![0].note.comment)
        // issues lists all of a note's issues and presentIssues only those with status present, so
        // resolving tajweed leaves mistake alone.
        assertEquals(listOf("mistake"), read[0].presentIssues!!.map { it.issueId })
        assertEquals(listOf(note), noteDao.all)
        // Resolving updates the issue row instead of deleting it, so both rows remain.
        assertEquals(2, db.noteIssueDao().allIssues.size)

        // Deleting through the view model's coroutine must empty the notes query.
        run(DeleteNoteCoroutine(QuranViewModel(db), read[0], null))
        assertEquals(0, notes.latest()!!.size)
    }

    @Test
    fun insertOrReplaceKeepsOneRowPerUserAndAyah() {
        val statuses = db.statusDao()
        val ayah = statuses.getAyahStatus(7)
        // Before any save, ayah 7 has no status.
        assertNull(ayah.latest())
        statuses.save(MemorisationStatus(user, 7, 1))
        statuses.save(MemorisationStatus(user, 7, 3))
        statuses.save(MemorisationStatus("device-2", 7, 0))
        // A save replaces the row with the same user and ayah, so ayah 7 keeps one row per device:
        // device-1 ends at 3 and device-2 at 0.
        assertEquals(3, ayah.latest()!!.progress)
        val all = statuses.allMemorisationStatuses
        assertEquals(2, all.size)
        assertEquals(listOf(3, 0), all.sortedBy { it.userId }.map { it.progress })
        // update finds the row by user and ayah
        val done = all.first { it.userId == user }
        done.progress = 1
        statuses.update(done)
        assertEquals(1, ayah.latest()!!.progress)
        // the hifz tracker's change is saved with its time
        done.progress = 3
        done.lastModified = 0
        // lastModified is set to 0 first, so a value above 0 afterwards shows that the block
        // stamped the time.
        run(StatusUpdateBlock(QuranViewModel(db), done, null))
        val saved = statuses.observeAll().latest()!!
        assertEquals(2, saved.size)
        assertEquals(3, saved.first { it.userId == user }.progress)
        assertTrue(saved.first { it.userId == user }.lastModified > 0)
    }

    @Test
    fun batchUpdateOfSura2WritesOneRowPerAyah() {
        val viewModel = QuranViewModel(db)
        // Sura 2 runs from 2:1 to 2:286, so this inclusive range spans 286 absolute indices and
        // the batch writes one row for each.
        val from = SuraAyah(2, 1).toAbsoluteIndex()
        val to = SuraAyah(2, 286).toAbsoluteIndex()
        val range = db.statusDao().getStatusesInRange(from, to)
        assertEquals(0, range.latest()!!.size)
        run(BatchUpdateMemorisationCoroutine(from, to, user, 3, viewModel, null))
        val rows = range.latest()!!
        assertEquals(286, rows.size)
        assertTrue(rows.all { it.progress == 3 && it.userId == user })
        // The view model's lists are refreshed as well: its statuses hold the 286 rows and its
        // issue details hold every seeded issue.
        assertEquals(286, viewModel.memorisationStatuses.latest()!!.size)
        assertEquals(context.resources.getStringArray(R.array.ayahIssueIds).size +
            context.resources.getStringArray(R.array.wordIssueIds).size, viewModel.issueDetails.size)
    }

    @Test
    fun issuesOfMoreThan999NotesAreLoadedInBatches() {
        val noteDao = db.wordNoteDao() as NoteDaoImpl
        // A single transaction keeps 2400 inserts from each committing and notifying on its own.
        db.runInTransaction(Runnable {
            for (ayah in 1..1200) {
                val id = noteDao.insertAdapter.insertAndReturnId(NoteData(0, 0, user, ayah, null, "")).toInt()
                db.noteIssueDao().insert(IssueEntity(0, id, "forgotten", "present", "1"))
            }
        })
        // 1200 notes give more ids than the 999 host parameters older SQLite builds allow in one
        // statement, so their issues must be fetched in more than one query.
        val notes = noteDao.getNotes(1, 1200, 0).latest()!!
        assertEquals(1200, notes.size)
        // Each note must get back exactly its own issue, so no batch mixes up note ids.
        assertTrue(notes.all { it.issues!!.single().noteId == it.note.id })
    }

    @Test
    fun pagesByRangeGivesTheVersesOfPage1() {
        ShadowLooper.idleMainLooper() // App's start-up opens quran.db
        val quiz = QuizViewModel()
        run(GetPagesByRangeCoroutine(1, 1, 2, quiz, null))
        val pages = quiz.pages.latest()!!
        // Seven entries come back for page 1, and the seventh equals the text of verse 1:7 from
        // the app's store.
        assertEquals(7, pages.size)
        assertEquals(App.app.quranStore.getVerseText(1, 7), pages[6])
    }
}
