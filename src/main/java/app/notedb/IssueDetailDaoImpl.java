/*
 * Pairs the Room database with an insert adapter for issue_detail rows built on that same
 * database.
 */
package app.notedb;

import androidx.room.RoomDatabase;

public final class IssueDetailDaoImpl implements IssueDetailDao {
    public final RoomDatabase database;
    public final IssueDetailInsertAdapter insertAdapter;


    public IssueDetailDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new IssueDetailInsertAdapter(roomDatabase);
    }

}
