/*
 * Binds a MemorisationStatus to an INSERT OR REPLACE into memorisation_status, so a row that
 * clashes on a unique key is replaced by the new values. Parameter positions match the column list
 * in createQuery.
 */
package app.notedb;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusInsertAdapter extends EntityInsertionAdapter<MemorisationStatus> {
    public MemorisationStatusInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `memorisation_status` (`user_id`,`ayah_id`,`progress`,`last_modified`) VALUES (?,?,?,?)";
    }


    @Override
    public void bind(SupportSQLiteStatement statement, MemorisationStatus obj) {
        MemorisationStatus memorisationStatus = (MemorisationStatus) obj;
        // A null user id binds NULL at index 1 instead of a value.
        if (memorisationStatus.getUserId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, memorisationStatus.getUserId());
        }
        // Parameters 2 to 4 follow the column list ayah_id, progress, last_modified, each bound as
        // a long.
        statement.bindLong(2, memorisationStatus.getAyahId());
        statement.bindLong(3, memorisationStatus.getProgress());
        statement.bindLong(4, memorisationStatus.getLastModified());
    }
}
