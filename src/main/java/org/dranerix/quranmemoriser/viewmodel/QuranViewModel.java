/*
 * Holds the data the memoriser screens observe. That data is two live note lists split by type,
 * the memorisation statuses, and every issue detail row. The issue details are read eagerly, in
 * the constructor, on the calling thread. The other lists are LiveData that Room refreshes when
 * their tables change. Status writes run on an IO coroutine scope bound to one job. onCleared
 * cancels that job and closes any open cursors stored in cursorList.
 */
package org.dranerix.quranmemoriser.viewmodel;


import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.notedb.IssueDetailDaoImpl;
import app.notedb.NoteDaoImpl;
import app.notedb.NoteListQuery;
import app.notedb.NoteListQueryB;

import entity.IssueType;

import java.util.ArrayList;
import java.util.List;

import org.dranerix.quranmemoriser.data.db.QuranDb;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import app.util.DeviceIdentity;
import app.viewmodel.StatusUpdateBlock;

public class QuranViewModel extends ViewModel {

    public final LiveData<List<MemorisationStatus>> memorisationStatuses;
    public final ArrayList<IssueType> issueDetails;
    public final QuranDb database;
    public final LiveData<List<Note>> notesType0;
    public final LiveData<List<Note>> notesType1;
    /**
     * onCleared closes each non-null open cursor held here, but nothing in this class sets the
     * value.
     */
    public final MutableLiveData<List<Cursor>> cursorList;
    public final CompletableJob job;
    public final CoroutineScope scope;

    public QuranViewModel(QuranDb quranDb) {
        super();
        this.database = quranDb;
        // A null parent makes this a root job, so cancelling it affects only coroutines launched
        // through scope.
        this.job = JobKt.Job(null);
        // scope is built from this same job, and onCleared cancels it.
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(job));

        NoteDaoImpl noteDao = (NoteDaoImpl) quranDb.wordNoteDao();
        RoomSQLiteQuery notesType0Query = RoomSQLiteQuery.acquire("SELECT * FROM note where type = 0", 0);
        // The LiveData reruns NoteListQuery whenever the issue or note table is invalidated while
        // it is observed. The true flag runs each query inside a transaction.
        this.notesType0 = noteDao.database.getInvalidationTracker().createLiveData(new String[]{"issue", "note"}, true, new NoteListQuery(noteDao, notesType0Query));

        NoteDaoImpl noteDaoType1 = (NoteDaoImpl) quranDb.wordNoteDao();
        RoomSQLiteQuery notesType1Query = RoomSQLiteQuery.acquire("SELECT * FROM note where type = 1", 0);
        this.notesType1 = noteDaoType1.database.getInvalidationTracker().createLiveData(new String[]{"issue", "note"}, true, new NoteListQueryB(noteDaoType1, notesType1Query));

        this.memorisationStatuses = quranDb.statusDao().observeAll();

        // Load all issue details synchronously
        IssueDetailDaoImpl issueDao = (IssueDetailDaoImpl) quranDb.issueDetailDao();
        RoomSQLiteQuery issueQuery = RoomSQLiteQuery.acquire("select * from issue_detail", 0);
        RoomDatabase issueDb = issueDao.database;
        // This throws if the current thread is inside a suspending Room transaction, because the
        // blocking read below could deadlock it.
        issueDb.assertNotSuspendingTransaction();
        // The query runs synchronously, so construction waits until the whole issue_detail table
        // has been read.
        Cursor cursor = DBUtil.query(issueDb, issueQuery, false);
        ArrayList<IssueType> list;
        try {
            // Each lookup throws IllegalArgumentException if the column is missing; the finally
            // block still frees the cursor and the query.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                int type = cursor.getInt(typeIndex);
                String name = cursor.getString(nameIndex);
                // The constructor takes type first, then id and name, which is not the order in
                // which the columns are read.
                list.add(new IssueType(type, id, name));
            }
        } finally {
            cursor.close();
            // Releasing returns the query object to Room's shared pool, so the query must not be
            // used after this.
            issueQuery.release();
        }
        this.issueDetails = list;

        this.cursorList = new MutableLiveData<>();
    }

    /**
     * Saves this device's status code of one ayah: 0 not memorised, 1 in progress, 3 done.
     */
    public final void updateAyahStatus(int sura, int ayah, int code) {
        // The status is keyed by this device's uuid and the verse's absolute index, so each device
        // keeps its own code per ayah.
        MemorisationStatus status = new MemorisationStatus(DeviceIdentity.deviceUuid(App.app), new SuraAyah(sura, ayah).toAbsoluteIndex(), code);
        // The call returns at once, and StatusUpdateBlock performs the write on the IO dispatcher.
        // Writes still pending after onCleared are cancelled together with job.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StatusUpdateBlock(this, status, null));
    }

    @Override
    protected void onCleared() {
        job.cancel(null);

        if (cursorList.getValue() != null) {

            List<Cursor> values = cursorList.getValue();

            for (Cursor cursor : values) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

    }

}
