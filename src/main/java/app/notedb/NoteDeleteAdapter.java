/*
 * Deletes note rows by id: createQuery gives the DELETE statement, and bind fills its single
 * placeholder with the note's id, so no other field of the passed NoteData affects which row goes.
 */
package app.notedb;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import aa.NoteData;

public final class NoteDeleteAdapter extends EntityDeletionOrUpdateAdapter<NoteData> {
	public NoteDeleteAdapter(RoomDatabase database) {
		super(database);
	}

	@Override
	public final String createQuery() {
		return "DELETE FROM `note` WHERE `id` = ?";
	}

	@Override
	public final void bind(SupportSQLiteStatement statement, NoteData item) {
		statement.bindLong(1, item.getId());
	}
}
