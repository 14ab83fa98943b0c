package app.notedb;

/**
 * Holds the database and the insert adapter for issue_detail rows.
 */
public final class IssueDetailDaoImpl implements IssueDetailDao {
    public final v1.h_2 database;
    public final IssueDetailInsertAdapter insertAdapter;


    public IssueDetailDaoImpl(v1.h_2 roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new IssueDetailInsertAdapter(roomDatabase);
    }

}
