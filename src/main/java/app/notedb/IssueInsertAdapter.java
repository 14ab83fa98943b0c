/*
 * Binds IssueEntity fields to an INSERT OR REPLACE into the issue table, in the column order of
 * the statement.
 */
package app.notedb;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import aa.IssueEntity;

public final class IssueInsertAdapter extends EntityInsertionAdapter<IssueEntity> {
    public IssueInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an unsaved entity with id 0 is stored
        // without an explicit id. A nonzero id is written as given and replaces any row it clashes
        // with.
        return "INSERT OR REPLACE INTO `issue` (`id`,`note_id`,`issue_id`,`status`,`last_modified`) VALUES (nullif(?, 0),?,?,?,?)";
    }


    @Override
    public void bind(SupportSQLiteStatement statement, IssueEntity obj) {
        IssueEntity issueEntity = (IssueEntity) obj;
        statement.bindLong(1, issueEntity.getId());
        statement.bindLong(2, issueEntity.getNoteId());
        // Null strings bind SQL NULL rather than going through bindString.
        if (issueEntity.getIssueId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, issueEntity.getIssueId());
        }
        if (issueEntity.getStatus() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, issueEntity.getStatus());
        }
        if (issueEntity.getLastModified() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, issueEntity.getLastModified());
        }
    }
}
