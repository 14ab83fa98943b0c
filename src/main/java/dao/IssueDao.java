/*
 * Lets callers insert or update any number of issue entities in one call and read every row back.
 */
package dao;

import java.util.List;

import aa.IssueEntity;

/**
 * Issues marked on notes (table issue), returned by QuranDb.noteIssueDao().
 */
public interface IssueDao {
    void insert(IssueEntity... issues);

    void update(IssueEntity... issues);

    /** Every issue row, for the export. */
    List<IssueEntity> getAllIssues();
}
