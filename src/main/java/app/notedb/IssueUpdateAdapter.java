package app.notedb;

import entity.IssueEntity;

public final class IssueUpdateAdapter extends v1.b_2 {
    public IssueUpdateAdapter(v1.h_2 roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String b() {
        // OR ABORT: a constraint conflict aborts the statement. The sixth parameter selects the
        // row by its current id.
        return "UPDATE OR ABORT `issue` SET `id` = ?,`note_id` = ?,`issue_id` = ?,`status` = ?,`last_modified` = ? WHERE `id` = ?";
    }


    @Override
    public void d(a2.e_2 supportSQLiteStatement, Object obj) {
        IssueEntity issueEntity = (IssueEntity) obj;
        supportSQLiteStatement.f(1, issueEntity.getId());
        supportSQLiteStatement.f(2, issueEntity.getNoteId());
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
        // Bound to the same id as parameter 1, so the row is matched on the id it already has.
        supportSQLiteStatement.f(6, issueEntity.getId());
    }
}
