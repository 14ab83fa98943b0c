/*
 * Saves a word's note and keeps its issue rows in step with a chosen set of issue ids. It also
 * reads issue types, and holds the LiveData that the word view holders observe. findOrCreateNote
 * hands back either a note already loaded in notes or an unsaved one with id 0. saveOrCreateNote
 * then writes that note and its issues on the IO dispatcher. The note is written first, so a newly
 * inserted note's id is known before any issue row is built from it.
 */
package app.pellemex

import android.app.Application
import android.text.SpannableStringBuilder
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.notedb.IssueDetailDaoImpl
import app.notedb.NoteDaoImpl
import aa.IssueEntity
import entity.IssueType
import aa.NoteData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.dranerix.quranmemoriser.App
import org.dranerix.quranmemoriser.data.db.QuranDb
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.Note
import app.util.DeviceIdentity

/**
 * Holds note and status LiveData for the pellemex screen and writes notes and their issues on the IO
 * dispatcher.
 */
class PellemexViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Parent job of ioScope, so cancelling it in onCleared cancels every coroutine still running
     * from saveOrCreateNote.
     */
    private val scope = Job()
    val ioScope = CoroutineScope(Dispatchers.IO + scope)

    @JvmField
    val spannableText = MutableLiveData<SpannableStringBuilder>()
    /**
     * Starts as a MutableLiveData with no value; because it is a var, observers registered on this
     * instance stay on it if another LiveData is assigned later.
     */
    var pendingNotes: LiveData<List<Note>> = MutableLiveData()

    /**
     * LiveData for all user notes.
     */
    var notes: LiveData<List<Note>> = MutableLiveData()

    /**
     * LiveData for all memorisation statuses.
     */
    var memorisationStatuses: LiveData<List<MemorisationStatus>> = MutableLiveData()

    override fun onCleared() {
        scope.cancel()
    }

    /**
     * Finds an existing note or creates a new one for the given word location.
     */
    fun findOrCreateNote(absoluteIndex: Int, wordNo: Int): Note {
        // A note matches only when both absoluteIndex and wordNo are equal; while notes has no
        // value yet, the search yields null and a new note is built.
        val existing = notes.value?.find {
            it.note.absoluteIndex == absoluteIndex && it.note.wordNo == wordNo
        }
        if (existing != null) {
            return existing
        }

        // Create new note
        val deviceUuid = DeviceIdentity.deviceUuid(getApplication())
        // Id 0 is what makes saveOrCreateNote take the insert branch for this note.
        val newNote = NoteData(0, 1, deviceUuid, absoluteIndex, wordNo, "")
        // Issues are null here, which saveOrCreateNote treats as an empty list.
        return Note(newNote, null)
    }

    /**
     * Saves or updates a note.
     * If note.note.id is 0, inserts new note; otherwise updates existing.
     */
    fun saveOrCreateNote(
        note: Note,
        comment: String,
        selectedIssueIds: List<String>
    ) {
        ioScope.launch {
            val noteData = note.note
            noteData.comment = comment

            // 1. Update Note (insert or update), each inside its own transaction
            val noteDao = QuranDb.provider.getInstance(App.app).wordNoteDao() as NoteDaoImpl
            val database = noteDao.database
            database.assertNotSuspendingTransaction()
            // The transaction is opened before the branch, and each branch marks it successful and
            // ends it in finally; if the insert or update throws, it is rolled back and the
            // coroutine fails before any issue is touched.
            database.beginTransaction()
            if (noteData.id == 0) {
                val insertedId = try {
                    val id = noteDao.insertAdapter.insertAndReturnId(noteData)
                    database.setTransactionSuccessful()
                    id
                } finally {
                    database.endTransaction()
                }
                // The generated id is written back so that the IssueEntity rows inserted below
                // point at the new note.
                noteData.id = insertedId.toInt()
            } else {
                try {
                    noteDao.updateAdapter.handleMultiple(arrayOf(noteData))
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }

            // 2. Sync Issues
            val existingIssues = note.issues ?: emptyList()
            val existingIssueIds = existingIssues.map { it.issueId }

            val toInsert = mutableListOf<IssueEntity>()
            val toUpdateExist = mutableListOf<IssueEntity>()
            val toUpdateResolved = mutableListOf<IssueEntity>()

            // Issues that are not selected -> resolve them
            existingIssues.forEach { issue ->
                if (!selectedIssueIds.contains(issue.issueId)) {
                    // Every existing issue missing from the selection is set to resolved and
                    // updated, even one that was already resolved.
                    issue.status = "resolved"
                    toUpdateResolved.add(issue)
                }
            }

            // Issues that were resolved but are now selected -> re-activate them
            existingIssues.filter { it.status == "resolved" }.forEach { issue ->
                if (selectedIssueIds.contains(issue.issueId)) {
                    issue.status = "present"
                    toUpdateExist.add(issue)
                }
            }

            // Issues that were never present for this note -> insert new ones
            selectedIssueIds.forEach { issueId ->
                if (!existingIssueIds.contains(issueId)) {
                    // New rows take id 0, the note's id, status present, and the current epoch
                    // milliseconds as a string.
                    toInsert.add(IssueEntity(
                        0,
                        noteData.id,
                        issueId,
                        "present",
                        System.currentTimeMillis().toString()
                    ))
                }
            }

            val db = QuranDb.provider.getInstance(App.app)
            if (toInsert.isNotEmpty()) {
                db.noteIssueDao().insert(*toInsert.toTypedArray())
            }
            // Both update calls run even when their list is empty, which passes an empty vararg.
            db.noteIssueDao().update(*toUpdateResolved.toTypedArray())
            db.noteIssueDao().update(*toUpdateExist.toTypedArray())
        }
    }

    companion object {
        /**
         * Loads issue types by a specific numeric type.
         */
        fun loadIssuesByType(type: Int): ArrayList<IssueType> {
            val issueDao = QuranDb.provider.getInstance(App.app).issueDetailDao() as IssueDetailDaoImpl
            val query = RoomSQLiteQuery.acquire("select * from issue_detail where type = ?", 1)
            // Room binding positions start at 1, matching the single placeholder acquired above.
            query.bindLong(1, type.toLong())
            val database = issueDao.database
            database.assertNotSuspendingTransaction()
            val cursor = androidx.room.util.query(database, query, false)
            try {
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val typeIndex = getColumnIndexOrThrow(cursor, "type")
                val nameIndex = getColumnIndexOrThrow(cursor, "name")
                val issues = ArrayList<IssueType>(cursor.count)
                while (cursor.moveToNext()) {
                    val id = cursor.getString(idIndex)
                    val issueType = cursor.getInt(typeIndex)
                    val name = cursor.getString(nameIndex)
                    issues.add(IssueType(issueType, id, name))
                }
                return issues
            } finally {
                // The cursor is closed and the pooled query released even when reading a row
                // throws.
                cursor.close()
                query.release()
            }
        }
    }
}
