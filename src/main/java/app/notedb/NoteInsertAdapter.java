package app.notedb;

import aa.NoteData;

public final class NoteInsertAdapter extends v1.b_2 {
	public NoteInsertAdapter(v1.h_2 database) {
		super(database);
	}

	@Override
	public final String b() {
		// nullif turns an id of 0 into NULL rather than storing 0. OR IGNORE skips a conflicting
		// row instead of failing the insert.
		return "INSERT OR IGNORE INTO `note` (`id`,`type`,`user_id`,`ayah_id`,`word_no`,`comment`) VALUES (nullif(?, 0),?,?,?,?,?)";
	}

	@Override
	public final void d(a2.e_2 statement, Object item) {
		NoteData entity = (NoteData) item;
		statement.f(1, entity.getId());
		statement.f(2, entity.getType());
		// Nullable fields are bound as SQL NULL. Note that r takes the value before the index,
		// unlike f.
		if (entity.getUserId() == null) {
			statement.i(3);
		} else {
			statement.r(entity.getUserId(), 3);
		}
		statement.f(4, entity.getAyahId());
		if (entity.getWordNo() == null) {
			statement.i(5);
		} else {
			statement.f(5, entity.getWordNo().intValue());
		}
		if (entity.getComment() == null) {
			statement.i(6);
		} else {
			statement.r(entity.getComment(), 6);
		}
	}
}
