/*
 * Room DAO for the issue table. insert and update each pass their arguments to an adapter inside
 * one transaction, and getAllIssues reads every row into an IssueEntity.
 */
package app.notedb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import aa.IssueEntity;
import dao.IssueDao;

public final class IssueDaoImpl implements IssueDao {
    public final RoomDatabase database;
    public final IssueInsertAdapter insertAdapter;
    public final IssueUpdateAdapter updateAdapter;


    public IssueDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new IssueInsertAdapter(roomDatabase);
        new AtomicBoolean(false);
        this.updateAdapter = new IssueUpdateAdapter(roomDatabase);
    }

    @Override

    public void insert(IssueEntity... issues) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All entities are written in one transaction: if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
            this.insertAdapter.insert(issues);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override

    public void update(IssueEntity... issues) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each entity is matched by id, and one whose id has no row changes nothing and raises
            // no error.
            this.updateAdapter.handleMultiple(issues);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<IssueEntity> getAllIssues() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM issue", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int noteIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note_id");
            int issueIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int lastModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_modified");
            // Sized from the row count, so an empty table yields an empty list, not null.
            ArrayList<IssueEntity> issues = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Arguments follow the column order id, note_id, issue_id, status, last_modified.
                issues.add(new IssueEntity(cursor.getInt(idIndex), cursor.getInt(noteIdIndex), cursor.getString(issueIdIndex),
                        cursor.getString(statusIndex), cursor.getString(lastModifiedIndex)));
            }
            return issues;
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws.
            cursor.close();
            query.release();
        }
    }
}
