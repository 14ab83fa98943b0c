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
        // nullif(?, 0) turns an id of 0 into NULL; any other id is inserted as given. OR REPLACE
        // overwrites a row with a conflicting key.
        return "INSERT OR REPLACE INTO `issue` (`id`,`note_id`,`issue_id`,`status`,`last_modified`) VALUES (nullif(?, 0),?,?,?,?)";
    }


    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, IssueEntity obj) {
        IssueEntity issueEntity = (IssueEntity) obj;
        supportSQLiteStatement.bindLong(1, issueEntity.getId());
        supportSQLiteStatement.bindLong(2, issueEntity.getNoteId());
        // Nullable text fields bind NULL when absent. Id and note id are bound without checks.
        if (issueEntity.getIssueId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, issueEntity.getIssueId());
        }
        if (issueEntity.getStatus() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, issueEntity.getStatus());
        }
        if (issueEntity.getLastModified() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, issueEntity.getLastModified());
        }
    }
}
