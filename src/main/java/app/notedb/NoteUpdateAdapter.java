package app.notedb;

import aa.NoteData;

public final class NoteUpdateAdapter extends v1.b_2 {
	public NoteUpdateAdapter(v1.h_2 database) {
		super(database);
	}

	@Override
	public final String b() {
		// The id is both set and matched, so parameters 1 and 7 carry the same value. OR REPLACE
		// removes a conflicting row instead of failing.
		return "UPDATE OR REPLACE `note` SET `id` = ?,`type` = ?,`user_id` = ?,`ayah_id` = ?,`word_no` = ?,`comment` = ? WHERE `id` = ?";
	}

	@Override
	public final void d(a2.e_2 statement, Object item) {
		NoteData entity = (NoteData) item;
		statement.f(1, entity.getId());
		statement.f(2, entity.getType());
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
		// Index 7 fills the WHERE clause and must stay equal to the id bound at index 1.
		statement.f(7, entity.getId());
	}
}
