package app.notedb;

import entity.IssueType;

public final class IssueDetailInsertAdapter extends v1.b_2 {
    public IssueDetailInsertAdapter(v1.h_2 roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String b() {
        // OR REPLACE: inserting an existing key overwrites that row.
        return "INSERT OR REPLACE INTO `issue_detail` (`id`,`type`,`name`) VALUES (?,?,?)";
    }


    @Override
    public void d(a2.e_2 supportSQLiteStatement, Object obj) {
        IssueType issueType = (IssueType) obj;
        // A null id or name binds NULL. The type is bound without a null check.
        if (issueType.getId() == null) {
            supportSQLiteStatement.i(1);
        } else {
            supportSQLiteStatement.r(issueType.getId(), 1);
        }
        supportSQLiteStatement.f(2, issueType.getType());
        if (issueType.getName() == null) {
            supportSQLiteStatement.i(3);
        } else {
            supportSQLiteStatement.r(issueType.getName(), 3);
        }
    }
}
