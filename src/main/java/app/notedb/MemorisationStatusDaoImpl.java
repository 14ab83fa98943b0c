package app.notedb;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

/**
 * Data access for memorisation_status rows. Writes wrap an adapter call; reads pass the table name
 * along with a query callable.
 */
public final class MemorisationStatusDaoImpl extends androidx.datastore.preferences.protobuf.m_2 {
    public final v1.h_2 database;
    public final MemorisationStatusInsertAdapter insertAdapter;
    public final MemorisationStatusUpdateAdapter updateAdapter;


    public MemorisationStatusDaoImpl(v1.h_2 roomDatabase) {
        super(0);
        this.database = roomDatabase;
        this.insertAdapter = new MemorisationStatusInsertAdapter(roomDatabase);
        this.updateAdapter = new MemorisationStatusUpdateAdapter(roomDatabase);
    }

    @Override

    public void l(MemorisationStatus... memorisationStatusArr) {
        // The adapter write sits between c and h. f runs in finally, so it is reached even when
        // the write throws.
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.f(memorisationStatusArr);
            this.database.h();
        } finally {
            this.database.f();
        }
    }

    @Override

    public void x(MemorisationStatus... memorisationStatusArr) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.e(memorisationStatusArr);
            this.database.h();
        } finally {
            this.database.f();
        }
    }

    @Override

    public v1.k_2 j(int i) {
        // One placeholder, bound to i at index 1. Parameters are 1-based.
        v1.j_2 acquire = v1.j_2.f("SELECT * FROM memorisation_status where ayah_id = ?", 1);
        acquire.i(1, i);
        return this.database.e.b(new String[]{"memorisation_status"}, false, new MemorisationStatusLookup(this, acquire));
    }

    @Override

    public v1.k_2 h() {
        // No placeholders, so the argument count is 0.
        v1.j_2 acquire = v1.j_2.f("SELECT * FROM memorisation_status", 0);
        return this.database.e.b(new String[]{"memorisation_status"}, false, new MemorisationStatusAllQuery(this, acquire));
    }

    @Override

    public v1.k_2 c(int i, int i2) {
        // BETWEEN includes both bounds: 5 and 7 match ids 5, 6 and 7. If i is greater than i2, no
        // rows match.
        v1.j_2 acquire = v1.j_2.f("SELECT * FROM memorisation_status where ayah_id between ? and ?", 2);
        acquire.i(1, i);
        acquire.i(2, i2);
        return this.database.e.b(new String[]{"memorisation_status"}, false, new MemorisationStatusListQuery(this, acquire));
    }
}
