/*
 * Rewrites all five columns of the issue row whose id equals the entity's id. OR ABORT makes a
 * constraint violation end the statement with an error.
 */
package app.notedb;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import aa.IssueEntity;

public final class IssueUpdateAdapter extends EntityDeletionOrUpdateAdapter<IssueEntity> {
    public IssueUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `issue` SET `id` = ?,`note_id` = ?,`issue_id` = ?,`status` = ?,`last_modified` = ? WHERE `id` = ?";
    }


    @Override
    public void bind(SupportSQLiteStatement statement, IssueEntity obj) {
        IssueEntity issueEntity = (IssueEntity) obj;
        statement.bindLong(1, issueEntity.getId());
        statement.bindLong(2, issueEntity.getNoteId());
        // Nullable string fields bind SQL NULL when unset.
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
        // The WHERE id takes the same value as parameter 1, so the id never changes. For example,
        // an entity with id 7 updates only row 7, and does nothing if that row is absent.
        statement.bindLong(6, issueEntity.getId());
    }
}
