package app.notedb;

/**
 * Issue types (table issue_detail), returned by QuranDb.issueDetailDao(). Its readers query through
 * IssueDetailDaoImpl's database and its seed writes through IssueDetailDaoImpl's insertAdapter.
 */
public interface IssueDetailDao {
}
