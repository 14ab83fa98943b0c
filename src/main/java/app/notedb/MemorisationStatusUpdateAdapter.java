/*
 * Updates the memorisation_status row identified by user_id and ayah_id, rewriting all four
 * columns from the same entity. Under OR REPLACE, new values that clash with another row's unique
 * constraint delete that other row instead of failing.
 */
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
        return "UPDATE OR REPLACE `memorisation_status` SET `user_id` = ?,`ayah_id` = ?,`progress` = ?,`last_modified` = ? WHERE `user_id` = ? AND `ayah_id` = ?";
    }


    @Override
    public void bind(SupportSQLiteStatement statement, MemorisationStatus obj) {
        MemorisationStatus memorisationStatus = (MemorisationStatus) obj;
        if (memorisationStatus.getUserId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, memorisationStatus.getUserId());
        }
        // SET parameters 1 to 4 mirror the column order, and 5 and 6 are the WHERE keys.
        statement.bindLong(2, memorisationStatus.getAyahId());
        statement.bindLong(3, memorisationStatus.getProgress());
        statement.bindLong(4, memorisationStatus.getLastModified());
        // A null user id binds NULL here. A comparison with NULL is never true, so no row is
        // updated.
        if (memorisationStatus.getUserId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, memorisationStatus.getUserId());
        }
        // The key values equal those in SET, so the key itself never changes. An entity for user
        // "a" and ayah 12 updates only that row.
        statement.bindLong(6, memorisationStatus.getAyahId());
    }
}
