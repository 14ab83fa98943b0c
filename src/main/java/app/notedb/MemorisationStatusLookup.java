package app.notedb;

import android.database.Cursor;

import java.util.concurrent.Callable;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

/**
 * Reads at most one memorisation_status row for the bound query.
 */
public final class MemorisationStatusLookup implements Callable {
    public final MemorisationStatusDaoImpl daoImpl;
    public final v1.j_2 statement;

    public MemorisationStatusLookup(MemorisationStatusDaoImpl daoImpl, v1.j_2 roomSQLiteQuery) {
        this.daoImpl = daoImpl;
        this.statement = roomSQLiteQuery;
    }


    @Override
    public Object call() {
        MemorisationStatus memorisationStatus;
        Cursor query = x1.b_2.a(this.daoImpl.database, this.statement, false);
        try {
            // Column indexes are looked up once, before any row is read.
            int columnIndexOrThrow = a.a_2.J(query, "user_id");
            int columnIndexOrThrow2 = a.a_2.J(query, "ayah_id");
            int columnIndexOrThrow3 = a.a_2.J(query, "progress");
            int columnIndexOrThrow4 = a.a_2.J(query, "last_modified");
            // Only the first row is read. An empty result gives null.
            if (query.moveToFirst()) {
                memorisationStatus = new MemorisationStatus(query.getInt(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getString(columnIndexOrThrow));
            } else {
                memorisationStatus = null;
            }
            return memorisationStatus;
        } finally {
            query.close();
        }
    }


    /**
     * The statement is released only when this object is finalized, so it stays bound across
     * repeated calls.
     */
    @Override
    public void finalize() {
        this.statement.r();
    }
}
