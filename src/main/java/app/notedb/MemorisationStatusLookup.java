/*
 * Callable behind getAyahStatus's LiveData. It runs the held single-ayah query against the DAO's
 * database and returns the first matching row as a MemorisationStatus, or null when there is none.
 * The cursor is closed on each run, while the statement stays held until finalize releases it.
 */
package app.notedb;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.concurrent.Callable;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusLookup implements Callable {
    public final MemorisationStatusDaoImpl daoImpl;
    public final RoomSQLiteQuery statement;

    public MemorisationStatusLookup(MemorisationStatusDaoImpl daoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.daoImpl = daoImpl;
        this.statement = roomSQLiteQuery;
    }


    @Override
    public Object call() {
        MemorisationStatus memorisationStatus;
        Cursor query = DBUtil.query(this.daoImpl.database, this.statement, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ayah_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "progress");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "last_modified");
            // Only the first row is read. Any further rows with the same ayah_id, such as ones
            // with other user ids, are ignored.
            if (query.moveToFirst()) {
                // Cursor columns are passed in the order ayah_id, progress, last_modified,
                // user_id.
                memorisationStatus = new MemorisationStatus(query.getInt(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getString(columnIndexOrThrow));
            } else {
                memorisationStatus = null;
            }
            return memorisationStatus;
        } finally {
            query.close();
        }
    }


    @Override
    public void finalize() {
        this.statement.release();
    }
}
