package app.notedb;

import entity.IssueEntity;

public final class IssueInsertAdapter extends v1.b_2 {
    public IssueInsertAdapter(v1.h_2 roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String b() {
        // nullif(?, 0) turns an id of 0 into NULL; any other id is inserted as given. OR REPLACE
        // overwrites a row with a conflicting key.
        return "INSERT OR REPLACE INTO `issue` (`id`,`note_id`,`issue_id`,`status`,`last_modified`) VALUES (nullif(?, 0),?,?,?,?)";
    }


    @Override
    public void d(a2.e_2 supportSQLiteStatement, Object obj) {
        IssueEntity issueEntity = (IssueEntity) obj;
        supportSQLiteStatement.f(1, issueEntity.getId());
        supportSQLiteStatement.f(2, issueEntity.getNoteId());
        // Nullable text fields bind NULL when absent. Id and note id are bound without checks.
        if (issueEntity.getIssueId() == null) {
            supportSQLiteStatement.i(3);
        } else {
            supportSQLiteStatement.r(issueEntity.getIssueId(), 3);
        }
        if (issueEntity.getStatus() == null) {
            supportSQLiteStatement.i(4);
        } else {
            supportSQLiteStatement.r(issueEntity.getStatus(), 4);
        }
        if (issueEntity.getLastModified() == null) {
            supportSQLiteStatement.i(5);
        } else {
            supportSQLiteStatement.r(issueEntity.getLastModified(), 5);
        }
    }
}
