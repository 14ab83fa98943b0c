/*
 * Callable that runs its held query against the DAO's database and returns every row as a
 * MemorisationStatus list. It is the compute step behind observeAll's LiveData, which may call it
 * again after table changes, and it also serves the one-off read in getAllMemorisationStatuses.
 */
package app.notedb;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusAllQuery implements Callable {
    public final MemorisationStatusDaoImpl daoImpl;
    public final RoomSQLiteQuery statement;

    public MemorisationStatusAllQuery(MemorisationStatusDaoImpl daoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.daoImpl = daoImpl;
        this.statement = roomSQLiteQuery;
    }


    @Override
    public Object call() {
        Cursor query = DBUtil.query(this.daoImpl.database, this.statement, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ayah_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "progress");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "last_modified");
            // Presized to the row count, so no rows give an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The constructor takes ayah_id, progress, last_modified, user_id, which differs
                // from the column order.
                arrayList.add(new MemorisationStatus(query.getInt(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getString(columnIndexOrThrow)));
            }
            return arrayList;
        } finally {
            // Only the cursor is closed here. The statement stays acquired so call can run again.
            query.close();
        }
    }


    @Override
    public void finalize() {
        this.statement.release();
    }
}
