/*
 * Room DAO for memorisation_status. save and update each run their adapter in one transaction.
 * getAyahStatus, observeAll and getStatusesInRange wrap a bound query in a Callable and hand it to
 * the invalidation tracker, whose LiveData re-runs it when memorisation_status changes.
 * getAllMemorisationStatuses runs the all-rows Callable once on the calling thread.
 */
package app.notedb;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusDaoImpl implements MemorisationStatusDao {
    public final RoomDatabase database;
    public final MemorisationStatusInsertAdapter insertAdapter;
    public final MemorisationStatusUpdateAdapter updateAdapter;


    public MemorisationStatusDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new MemorisationStatusInsertAdapter(roomDatabase);
        this.updateAdapter = new MemorisationStatusUpdateAdapter(roomDatabase);
    }

    @Override

    public void save(MemorisationStatus... statuses) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With INSERT OR REPLACE, a status that clashes with an existing row on a unique key
            // overwrites that row. If any insert throws, the whole batch rolls back.
            this.insertAdapter.insert(statuses);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override

    public void update(MemorisationStatus... statuses) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Rows are matched on user_id and ayah_id together.
            this.updateAdapter.handleMultiple(statuses);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override

    public LiveData<MemorisationStatus> getAyahStatus(int i) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM memorisation_status where ayah_id = ?", 1);
        // The acquired query is handed to the Callable, which owns it from here on.
        query.bindLong(1, i);
        // false means the Callable is not run inside a transaction. The LiveData holds null when
        // no row has this ayah_id.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"memorisation_status"}, false, new MemorisationStatusLookup(this, query));
    }

    @Override

    public LiveData<List<MemorisationStatus>> observeAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM memorisation_status", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"memorisation_status"}, false, new MemorisationStatusAllQuery(this, query));
    }

    @Override

    public LiveData<List<MemorisationStatus>> getStatusesInRange(int i, int i2) {
        // between is inclusive at both ends: i=5 and i2=7 return ayahs 5, 6 and 7, while an i
        // greater than i2 returns no rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM memorisation_status where ayah_id between ? and ?", 2);
        query.bindLong(1, i);
        query.bindLong(2, i2);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"memorisation_status"}, false, new MemorisationStatusListQuery(this, query));
    }

    @Override
    public List<MemorisationStatus> getAllMemorisationStatuses() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM memorisation_status", 0);
        this.database.assertNotSuspendingTransaction();
        // The query reads the rows at once; it releases the statement when it is collected.
        return (List<MemorisationStatus>) new MemorisationStatusAllQuery(this, query).call();
    }
}
