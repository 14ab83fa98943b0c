package app.notedb;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusInsertAdapter extends v1.b_2 {
    public MemorisationStatusInsertAdapter(v1.h_2 roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String b() {
        // OR REPLACE: a row that conflicts on a unique key is replaced rather than failing the
        // insert.
        return "INSERT OR REPLACE INTO `memorisation_status` (`user_id`,`ayah_id`,`progress`,`last_modified`) VALUES (?,?,?,?)";
    }


    @Override
    public void d(a2.e_2 supportSQLiteStatement, Object obj) {
        MemorisationStatus memorisationStatus = (MemorisationStatus) obj;
        // A null ayah id binds NULL at index 1 instead of a value.
        if (memorisationStatus.getAyahId() == null) {
            supportSQLiteStatement.i(1);
        } else {
            supportSQLiteStatement.r(memorisationStatus.getAyahId(), 1);
        }
        // The remaining fields are bound without null checks.
        supportSQLiteStatement.f(2, memorisationStatus.getUserId());
        supportSQLiteStatement.f(3, memorisationStatus.getProgress());
        supportSQLiteStatement.f(4, memorisationStatus.getLastModified());
    }
}
