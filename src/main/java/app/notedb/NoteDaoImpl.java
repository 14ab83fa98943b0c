package app.notedb;

import android.database.Cursor;

import java.util.ArrayList;

import aa.IssueEntity;

/**
 * Note access layer. One instance of each adapter is created per database and shared by every
 * call.
 */
public final class NoteDaoImpl implements NoteDao {
	public final v1.h_2 database;
	public final NoteInsertAdapter insertAdapter;
	public final NoteDeleteAdapter deleteAdapter;
	public final NoteUpdateAdapter updateAdapter;

	public NoteDaoImpl(v1.h_2 database) {
		this.database = database;
		insertAdapter = new NoteInsertAdapter(database);
		deleteAdapter = new NoteDeleteAdapter(database);
		updateAdapter = new NoteUpdateAdapter(database);
	}

	// fills the per-note issue lists, keyed by note id
	public final void loadIssues(q.f_2<ArrayList<IssueEntity>> issuesByNote) {
		if (issuesByNote.k() == 0) {
			return;
		}
		// too many keys for one statement: query in batches of 999
		if (issuesByNote.k() > 999) {
			q.f_2<ArrayList<IssueEntity>> batch = new q.f_2<>(999);
			int size = issuesByNote.k();
			int i = 0;
			int count = 0;
			while (i < size) {
				batch.j(issuesByNote.h(i), issuesByNote.l(i));
				i++;
				// Each full batch of 999 is queried at once and replaced by a fresh map. For
				// example, 2500 keys run as 999, 999, then 502 at the check below.
				if (++count == 999) {
					loadIssues(batch);
					batch = new q.f_2<>(999);
					count = 0;
				}
			}
			// Queries the leftover keys when the total is not a multiple of 999.
			if (count > 0) {
				loadIssues(batch);
			}
			return;
		}
		StringBuilder builder = new StringBuilder("SELECT `id`,`note_id`,`issue_id`,`status`,`last_modified` FROM `issue` WHERE `note_id` IN (");
		int size = issuesByNote.k();
		for (int i = 0; i < size; i++) {
			builder.append("?");
			// Puts a comma after every placeholder but the last, so 3 keys give "?,?,?".
			if (i < size - 1) {
				builder.append(",");
			}
		}
		v1.j_2 query = v1.j_2.f(builder.append(")").toString(), size);
		int argIndex = 1;
		for (int i = 0; i < issuesByNote.k(); i++) {
			query.i(argIndex, issuesByNote.h(i));
			argIndex++;
		}
		Cursor cursor = x1.b_2.a(database, query, false);
		try {
			int keyIndex = a.a_2.I(cursor, "note_id");
			// Without a note_id column no row can be matched to a list, so every list is left
			// unfilled.
			if (keyIndex == -1) {
				return;
			}
			int idIndex = a.a_2.I(cursor, "id");
			int noteIdIndex = a.a_2.I(cursor, "note_id");
			int issueIdIndex = a.a_2.I(cursor, "issue_id");
			int statusIndex = a.a_2.I(cursor, "status");
			int lastModifiedIndex = a.a_2.I(cursor, "last_modified");
			while (cursor.moveToNext()) {
				long noteKey = cursor.getLong(keyIndex);
				String lastModified = null;
				ArrayList<IssueEntity> issues = issuesByNote.g(noteKey, null);
				// Rows whose note_id is not a key in the map are skipped. Missing columns fall
				// back to 0 or null.
				if (issues != null) {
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

	public final v1.k_2 getNotes(int startAyahId, int endAyahId, int type) {
		// BETWEEN includes both end ayah ids.
		v1.j_2 query = v1.j_2.f("SELECT * FROM note where ayah_id between ? and ? and type = ?", 3);
		query.i(1, startAyahId);
		query.i(2, endAyahId);
		query.i(3, type);
		// Both tables are listed because NoteListQueryC reads note rows and, through loadIssues,
		// issue rows.
		return database.e.b(new String[]{"issue", "note"}, true, new NoteListQueryC(this, query));
	}
}
