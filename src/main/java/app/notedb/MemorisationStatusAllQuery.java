package app.notedb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

/**
 * Collects every memorisation_status row into a list.
 */
public final class MemorisationStatusAllQuery implements Callable {
    public final MemorisationStatusDaoImpl daoImpl;
    public final v1.j_2 statement;

    public MemorisationStatusAllQuery(MemorisationStatusDaoImpl daoImpl, v1.j_2 roomSQLiteQuery) {
        this.daoImpl = daoImpl;
        this.statement = roomSQLiteQuery;
    }


    @Override
    public Object call() {
        Cursor query = x1.b_2.a(this.daoImpl.database, this.statement, false);
        try {
            int columnIndexOrThrow = a.a_2.J(query, "user_id");
            int columnIndexOrThrow2 = a.a_2.J(query, "ayah_id");
            int columnIndexOrThrow3 = a.a_2.J(query, "progress");
            int columnIndexOrThrow4 = a.a_2.J(query, "last_modified");
            // Sized to the row count. No rows gives an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            // The cursor starts before the first row, so moveToNext visits every row.
            while (query.moveToNext()) {
                arrayList.add(new MemorisationStatus(query.getInt(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getString(columnIndexOrThrow)));
            }
            return arrayList;
        } finally {
            // The cursor is closed even when reading throws.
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
