package app.notedb;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class MemorisationStatusUpdateAdapter extends v1.b_2 {

    public MemorisationStatusUpdateAdapter(v1.h_2 roomDatabase) {
        super(roomDatabase);
    }


    @Override
    public String b() {
        // OR REPLACE: if the new values collide with another row's unique key, that row is
        // replaced rather than the update aborting. The last two parameters pick the row to
        // change.
        return "UPDATE OR REPLACE `memorisation_status` SET `user_id` = ?,`ayah_id` = ?,`progress` = ?,`last_modified` = ? WHERE `user_id` = ? AND `ayah_id` = ?";
    }


    @Override
    public void d(a2.e_2 supportSQLiteStatement, Object obj) {
        MemorisationStatus memorisationStatus = (MemorisationStatus) obj;
        if (memorisationStatus.getAyahId() == null) {
            supportSQLiteStatement.i(1);
        } else {
            supportSQLiteStatement.r(memorisationStatus.getAyahId(), 1);
        }
        supportSQLiteStatement.f(2, memorisationStatus.getUserId());
        supportSQLiteStatement.f(3, memorisationStatus.getProgress());
        supportSQLiteStatement.f(4, memorisationStatus.getLastModified());
        // A null ayah id binds NULL here. A comparison with NULL is never true, so no row is
        // updated.
        if (memorisationStatus.getAyahId() == null) {
            supportSQLiteStatement.i(5);
        } else {
            supportSQLiteStatement.r(memorisationStatus.getAyahId(), 5);
        }
        supportSQLiteStatement.f(6, memorisationStatus.getUserId());
    }
}
