/*
 * Callable that reads at most one Note. call collects the ids of every row, loads their issues
 * through the shared NoteDaoImpl, then builds a Note from the first row only, all inside one
 * transaction. With no rows the result stays null. call leaves the statement unreleased so it can
 * run again, and finalize releases it.
 */
package app.notedb;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.dranerix.quranmemoriser.data.model.Note;

import aa.IssueEntity;
import aa.NoteData;

public final class SingleNoteQuery implements Callable {
	public final NoteDaoImpl dao;
	public final RoomSQLiteQuery statement;

	public SingleNoteQuery(NoteDaoImpl dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public final Object call() {
		NoteDaoImpl dao = this.dao;
		RoomDatabase db = dao.database;
		db.beginTransaction();
		Note result;
		try {
			Cursor cursor = DBUtil.query(db, statement, true);
			try {
				int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
				int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
				int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
				int indexOfAyahId = CursorUtil.getColumnIndexOrThrow(cursor, "ayah_id");
				int indexOfWordNo = CursorUtil.getColumnIndexOrThrow(cursor, "word_no");
				int indexOfComment = CursorUtil.getColumnIndexOrThrow(cursor, "comment");
				LongSparseArray<ArrayList<IssueEntity>> collectionIssues = new LongSparseArray<>();
				// Null is the answer when the cursor is empty, since moveToFirst below then
				// returns false.
				result = null;
				while (cursor.moveToNext()) {
					long key = cursor.getLong(indexOfId);
					// Issues are loaded for every row's id, though only the first row's list is
					// used.
					if (collectionIssues.get(key, null) == null) {
						collectionIssues.put(key, new ArrayList<>());
					}
				}
				cursor.moveToPosition(-1);
				dao.loadIssues(collectionIssues);
				if (cursor.moveToFirst()) {
					NoteData noteData;
					// A first row with all six columns NULL gives a Note with null data.
					if (cursor.isNull(indexOfId) && cursor.isNull(indexOfType) && cursor.isNull(indexOfUserId)
							&& cursor.isNull(indexOfAyahId) && cursor.isNull(indexOfWordNo)
							&& cursor.isNull(indexOfComment)) {
						noteData = null;
					} else {
						int id = cursor.getInt(indexOfId);
						int type = cursor.getInt(indexOfType);
						String userId = cursor.getString(indexOfUserId);
						int ayahId = cursor.getInt(indexOfAyahId);
						Integer wordNo = cursor.isNull(indexOfWordNo) ? null : Integer.valueOf(cursor.getInt(indexOfWordNo));
						String comment = cursor.getString(indexOfComment);
						noteData = new NoteData(id, type, userId, ayahId, wordNo, comment);
					}
					ArrayList<IssueEntity> issues = collectionIssues.get(cursor.getLong(indexOfId), null);
					// The first row's note gets an empty list when loadIssues left none for its
					// id.
					ArrayList<IssueEntity> noteIssues = issues == null ? new ArrayList<>() : issues;
					result = new Note(noteData, noteIssues);
				}
				// The commit follows the issue lookup, so the note and its issues come from one
				// transaction.
				db.setTransactionSuccessful();
			} finally {
				cursor.close();
			}
		} finally {
			db.endTransaction();
		}
		return result;
	}

	@Override
	public final void finalize() {
		statement.release();
	}
}
