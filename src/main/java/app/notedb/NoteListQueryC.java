/*
 * Builds the Note list behind getNotes: the statement selects notes in an ayah range of one type.
 * call, inside one transaction, collects distinct note ids, has loadIssues fill their lists,
 * rewinds, and wraps each row in a Note. Because the LiveData built in getNotes reruns call
 * whenever the issue or note table changes, call keeps the statement, and finalize releases it
 * once the Callable is collected.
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

public final class NoteListQueryC implements Callable {
	public final NoteDaoImpl dao;
	public final RoomSQLiteQuery statement;

	public NoteListQueryC(NoteDaoImpl dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public final Object call() {
		NoteDaoImpl dao = this.dao;
		RoomDatabase db = dao.database;
		db.beginTransaction();
		ArrayList<Note> result;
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
				while (cursor.moveToNext()) {
					long key = cursor.getLong(indexOfId);
					// Repeated ids map to one shared list, so loadIssues binds each id once.
					if (collectionIssues.get(key, null) == null) {
						collectionIssues.put(key, new ArrayList<>());
					}
				}
				// Rewinds the cursor so the building loop below sees every row again.
				cursor.moveToPosition(-1);
				dao.loadIssues(collectionIssues);
				result = new ArrayList<>(cursor.getCount());
				while (cursor.moveToNext()) {
					NoteData noteData;
					// A row with every column NULL gives a Note whose data is null.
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
					// No list for this id gives an empty list rather than null.
					if (issues == null) {
						issues = new ArrayList<>();
					}
					result.add(new Note(noteData, issues));
				}
				// The commit comes after both passes, so notes and issues are read in one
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
