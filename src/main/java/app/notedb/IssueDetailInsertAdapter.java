/*
 * Writes IssueType objects into issue_detail with INSERT OR REPLACE, so a row that clashes on a
 * unique key is replaced rather than failing.
 */
package app.notedb;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.IssueType;

public final class IssueDetailInsertAdapter extends EntityInsertionAdapter<IssueType> {
    public IssueDetailInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `issue_detail` (`id`,`type`,`name`) VALUES (?,?,?)";
    }


    @Override
    public void bind(SupportSQLiteStatement statement, IssueType obj) {
        IssueType issueType = (IssueType) obj;
        // Parameters 1 to 3 follow the column list id, type, name, and a null id or name binds SQL
        // NULL.
        if (issueType.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, issueType.getId());
        }
        // The type column takes getCategory(), bound as a long.
        statement.bindLong(2, issueType.getCategory());
        if (issueType.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, issueType.getName());
        }
    }
}
