/*
 * Rewrites a stored note by id. bind fills all six columns as the insert adapter does, then binds
 * the id again for the WHERE clause, so placeholder 7 selects the row and placeholder 1 sets its
 * id.
 */
package app.notedb;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import aa.NoteData;

public final class NoteUpdateAdapter extends EntityDeletionOrUpdateAdapter<NoteData> {
	public NoteUpdateAdapter(RoomDatabase database) {
		super(database);
	}

	@Override
	public final String createQuery() {
		// OR REPLACE means a conflict raised by the new values deletes the conflicting row, and
		// the update goes on rather than failing.
		return "UPDATE OR REPLACE `note` SET `id` = ?,`type` = ?,`user_id` = ?,`ayah_id` = ?,`word_no` = ?,`comment` = ? WHERE `id` = ?";
	}

	@Override
	public final void bind(SupportSQLiteStatement statement, NoteData item) {
		NoteData entity = (NoteData) item;
		statement.bindLong(1, entity.getId());
		statement.bindLong(2, entity.getType());
		if (entity.getUserId() == null) {
			statement.bindNull(3);
		} else {
			statement.bindString(3, entity.getUserId());
		}
		statement.bindLong(4, entity.getAbsoluteIndex());
		if (entity.getWordNo() == null) {
			statement.bindNull(5);
		} else {
			statement.bindLong(5, entity.getWordNo().intValue());
		}
		if (entity.getComment() == null) {
			statement.bindNull(6);
		} else {
			statement.bindString(6, entity.getComment());
		}
		statement.bindLong(7, entity.getId());
	}
}
