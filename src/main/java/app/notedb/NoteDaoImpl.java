/*
 * Gives Room access to the note table and attaches each note's issue rows. The constructor builds
 * insert, delete and update adapters bound to the same database. getAll reads every note directly,
 * and getNotes hands a NoteListQueryC to the invalidation tracker. The query callables call
 * loadIssues after collecting note ids: it fills the list already stored under each id with
 * matching rows of the issue table, splitting large key sets into batches.
 */
package app.notedb;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.dranerix.quranmemoriser.data.model.Note;

import aa.IssueEntity;
import aa.NoteData;

public final class NoteDaoImpl implements NoteDao {
	public final RoomDatabase database;
	public final NoteInsertAdapter insertAdapter;
	public final NoteDeleteAdapter deleteAdapter;
	public final NoteUpdateAdapter updateAdapter;

	public NoteDaoImpl(RoomDatabase database) {
		this.database = database;
		insertAdapter = new NoteInsertAdapter(database);
		deleteAdapter = new NoteDeleteAdapter(database);
		updateAdapter = new NoteUpdateAdapter(database);
	}

	// fills the per-note issue lists, keyed by note id
	public final void loadIssues(LongSparseArray<ArrayList<IssueEntity>> issuesByNote) {
		// An empty map needs no query.
		if (issuesByNote.size() == 0) {
			return;
		}
		// too many keys for one statement: query in batches of 999
		if (issuesByNote.size() > 999) {
			LongSparseArray<ArrayList<IssueEntity>> batch = new LongSparseArray<>(999);
			int size = issuesByNote.size();
			int i = 0;
			int count = 0;
			while (i < size) {
				batch.put(issuesByNote.keyAt(i), issuesByNote.valueAt(i));
				i++;
				// Example: 2500 keys run as batches of 999 and 999, then 502 in the leftover call
				// below. Each batch holds the caller's own list objects, so the rows land in the
				// original map's lists.
				if (++count == 999) {
					loadIssues(batch);
					batch = new LongSparseArray<>(999);
					count = 0;
				}
			}
			if (count > 0) {
				loadIssues(batch);
			}
			return;
		}
		StringBuilder builder = new StringBuilder("SELECT `id`,`note_id`,`issue_id`,`status`,`last_modified` FROM `issue` WHERE `note_id` IN (");
		int size = issuesByNote.size();
		// One placeholder per key, joined by commas; 3 keys give IN (?,?,?).
		for (int i = 0; i < size; i++) {
			builder.append("?");
			if (i < size - 1) {
				builder.append(",");
			}
		}
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size);
		int argIndex = 1;
		// Arguments are bound from index 1 in key order, matching the placeholders.
		for (int i = 0; i < issuesByNote.size(); i++) {
			query.bindLong(argIndex, issuesByNote.keyAt(i));
			argIndex++;
		}
		Cursor cursor = DBUtil.query(database, query, false);
		try {
			int keyIndex = CursorUtil.getColumnIndex(cursor, "note_id");
			// Without a note_id column no row can be matched to a list, so nothing is added.
			if (keyIndex == -1) {
				return;
			}
			int idIndex = CursorUtil.getColumnIndex(cursor, "id");
			int noteIdIndex = CursorUtil.getColumnIndex(cursor, "note_id");
			int issueIdIndex = CursorUtil.getColumnIndex(cursor, "issue_id");
			int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
			int lastModifiedIndex = CursorUtil.getColumnIndex(cursor, "last_modified");
			while (cursor.moveToNext()) {
				long noteKey = cursor.getLong(keyIndex);
				String lastModified = null;
				// Rows whose note_id has no list in the map are skipped; each matching row is
				// appended to the list the caller already holds.
				ArrayList<IssueEntity> issues = issuesByNote.get(noteKey, null);
				if (issues != null) {
					// A missing column gives 0 for numbers and null for text instead of an error.
					int id = idIndex == -1 ? 0 : cursor.getInt(idIndex);
					int noteId = noteIdIndex == -1 ? 0 : cursor.getInt(noteIdIndex);
					String issueId = issueIdIndex == -1 ? null : cursor.getString(issueIdIndex);
					String status = statusIndex == -1 ? null : cursor.getString(statusIndex);
					if (lastModifiedIndex != -1) {
						lastModified = cursor.getString(lastModifiedIndex);
					}
					issues.add(new IssueEntity(id, noteId, issueId, status, lastModified));
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public final LiveData<List<Note>> getNotes(int startAyahId, int endAyahId, int type) {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM note where ayah_id between ? and ? and type = ?", 3);
		query.bindLong(1, startAyahId);
		query.bindLong(2, endAyahId);
		query.bindLong(3, type);
		// The LiveData reruns NoteListQueryC whenever the issue or note table changes, so
		// observers receive notes with their current issues.
		return database.getInvalidationTracker().createLiveData(new String[]{"issue", "note"}, true, new NoteListQueryC(this, query));
	}

	@Override
	public final List<NoteData> getAll() {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM note", 0);
		database.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(database, query, false);
		try {
			int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
			int indexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
			int indexOfAyahId = CursorUtil.getColumnIndexOrThrow(cursor, "ayah_id");
			int indexOfWordNo = CursorUtil.getColumnIndexOrThrow(cursor, "word_no");
			int indexOfComment = CursorUtil.getColumnIndexOrThrow(cursor, "comment");
			ArrayList<NoteData> notes = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				// A NULL word_no stays null rather than becoming 0; the other columns come from
				// getColumnIndexOrThrow, which fails if any of them is absent.
				Integer wordNo = cursor.isNull(indexOfWordNo) ? null : Integer.valueOf(cursor.getInt(indexOfWordNo));
				notes.add(new NoteData(cursor.getInt(indexOfId), cursor.getInt(indexOfType), cursor.getString(indexOfUserId),
						cursor.getInt(indexOfAyahId), wordNo, cursor.getString(indexOfComment)));
			}
			return notes;
		} finally {
			cursor.close();
			query.release();
		}
	}
}
