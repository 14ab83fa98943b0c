/*
 * Writes NoteData into the note table. createQuery gives an INSERT OR IGNORE statement, and bind
 * fills its six placeholders from one note, binding a null user id, word number or comment as SQL
 * NULL.
 */
package app.notedb;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import aa.NoteData;

public final class NoteInsertAdapter extends EntityInsertionAdapter<NoteData> {
	public NoteInsertAdapter(RoomDatabase database) {
		super(database);
	}

	@Override
	public final String createQuery() {
		// nullif turns an id of 0 into NULL, so such a note does not store 0 as its id. OR IGNORE
		// skips a row that breaks a constraint without throwing.
		return "INSERT OR IGNORE INTO `note` (`id`,`type`,`user_id`,`ayah_id`,`word_no`,`comment`) VALUES (nullif(?, 0),?,?,?,?,?)";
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
	}
}
