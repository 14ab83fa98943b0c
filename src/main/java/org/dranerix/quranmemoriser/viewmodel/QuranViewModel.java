package org.dranerix.quranmemoriser.viewmodel;

import a.a_2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import b9.f_2;

import app.notedb.IssueDetailDaoImpl;
import app.notedb.NoteDaoImpl;
import app.notedb.NoteListQuery;
import app.notedb.NoteListQueryB;

import entity.IssueType;

import java.util.ArrayList;
import java.util.List;

import org.dranerix.quranmemoriser.data.db.QuranDb;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

import v1.h_2;
import v1.j_2;
import v1.k_2;

import w8.b0_2;
import w8.m0_2;
import w8.r1_2;

import x1.b_2;

/**
 * Holds note lists, memorisation statuses and issue types for the screens, and closes the cursors
 * kept in cursorList when it is cleared.
 */
public class QuranViewModel extends ViewModel {

    public final LiveData<List<MemorisationStatus>> memorisationStatuses;
    public final ArrayList<IssueType> issueDetails;
    public final QuranDb database;
    public final k_2 notesType0;
    public final k_2 notesType1;
    public final MutableLiveData<List<Cursor>> cursorList;
    public final r1_2 repository;
    public final f_2 scope;

    public QuranViewModel(QuranDb quranDb) {
        super();
        this.database = quranDb;
        this.repository = a_2.i();
        // scope is built from this same repository, and onCleared passes null to its U.
        this.scope = b0_2.a(f8.f_2.a_2.a(m0_2.b, repository));

        NoteDaoImpl noteDao = (NoteDaoImpl) quranDb.wordNoteDao();
        j_2 notesType0Query = j_2.f("SELECT * FROM note where type = 0", 0);
        // The two note queries differ only in type, 0 or 1, and each uses its own query class.
        this.notesType0 = noteDao.db.e.b(new String[]{"issue", "note"}, true, new NoteListQuery(noteDao, notesType0Query));

        NoteDaoImpl noteDaoType1 = (NoteDaoImpl) quranDb.wordNoteDao();
        j_2 notesType1Query = j_2.f("SELECT * FROM note where type = 1", 0);
        this.notesType1 = noteDaoType1.db.e.b(new String[]{"issue", "note"}, true, new NoteListQueryB(noteDaoType1, notesType1Query));

        this.memorisationStatuses = quranDb.noteDao().observeAll();

        // Load all issue details synchronously
        IssueDetailDaoImpl issueDao = (IssueDetailDaoImpl) quranDb.issueDao();
        j_2 issueQuery = j_2.f("select * from issue_detail", 0);
        h_2 issueDb = issueDao.db;
        issueDb.b();
        Cursor cursor = b_2.a(issueDb, issueQuery, false);
        ArrayList<IssueType> list;
        try {
            int idIndex = a_2.J(cursor, "id");
            int typeIndex = a_2.J(cursor, "type");
            int nameIndex = a_2.J(cursor, "name");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                int type = cursor.getInt(typeIndex);
                String name = cursor.getString(nameIndex);
                // The IssueType constructor takes type first, not the column order.
                list.add(new IssueType(type, id, name));
            }
        } finally {
            // Runs even if a column lookup throws, so the cursor is always closed.
            cursor.close();
            issueQuery.r();
        }
        this.issueDetails = list;

        this.cursorList = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        repository.U(null);

        // cursorList may never have been set. Null entries and already closed cursors are skipped.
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
