package app.notedb;

import java.util.concurrent.atomic.AtomicBoolean;

import entity.IssueEntity;

/**
 * Data access for issue rows. Insert and update each wrap one adapter call.
 */
public final class IssueDaoImpl extends androidx.datastore.preferences.protobuf.m_2 {
    public final v1.h_2 database;
    public final IssueInsertAdapter insertAdapter;
    public final IssueUpdateAdapter updateAdapter;


    public IssueDaoImpl(v1.h_2 roomDatabase) {
        super(0);
        this.database = roomDatabase;
        this.insertAdapter = new IssueInsertAdapter(roomDatabase);
        new AtomicBoolean(false);
        this.updateAdapter = new IssueUpdateAdapter(roomDatabase);
    }

    @Override

    public void n(IssueEntity... issueEntityArr) {
        // The adapter write sits between c and h. f runs in finally, so it is reached even when
        // the write throws.
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.f(issueEntityArr);
            this.database.h();
        } finally {
            this.database.f();
        }
    }

    @Override

    public void y(IssueEntity... issueEntityArr) {
        // Same bracketing as the insert. f runs even when the update throws.
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.e(issueEntityArr);
            this.database.h();
        } finally {
            this.database.f();
        }
    }
}
