package app.notedb;

import aa.NoteData;

public final class NoteDeleteAdapter extends v1.b_2 {
	public NoteDeleteAdapter(v1.h_2 database) {
		super(database);
	}

	@Override
	public final String b() {
		return "DELETE FROM `note` WHERE `id` = ?";
	}

	@Override
	public final void d(a2.e_2 statement, Object item) {
		// Only the id is bound, so the other fields of the note have no effect.
		statement.f(1, ((NoteData) item).getId());
	}
}
