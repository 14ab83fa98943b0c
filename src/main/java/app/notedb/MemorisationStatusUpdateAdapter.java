package app.notedb;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusUpdateAdapter extends EntityDeletionOrUpdateAdapter<MemorisationStatus> {

    public MemorisationStatusUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String createQuery() {
        // OR REPLACE: if the new values collide with another row's unique key, that row is
        // replaced rather than the update aborting. The last two parameters pick the row to
        // change.
        return "UPDATE OR REPLACE `memorisation_status` SET `user_id` = ?,`ayah_id` = ?,`progress` = ?,`last_modified` = ? WHERE `user_id` = ? AND `ayah_id` = ?";
    }


    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, MemorisationStatus obj) {
        MemorisationStatus memorisationStatus = (MemorisationStatus) obj;
        if (memorisationStatus.getUserId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, memorisationStatus.getUserId());
        }
        supportSQLiteStatement.bindLong(2, memorisationStatus.getAyahId());
        supportSQLiteStatement.bindLong(3, memorisationStatus.getProgress());
        supportSQLiteStatement.bindLong(4, memorisationStatus.getLastModified());
        // A null user id binds NULL here. A comparison with NULL is never true, so no row is
        // updated.
        if (memorisationStatus.getUserId() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, memorisationStatus.getUserId());
        }
        supportSQLiteStatement.bindLong(6, memorisationStatus.getAyahId());
    }
}
