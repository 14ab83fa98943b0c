package org.dranerix.quranmemoriser.data.db;

import android.content.Context;

import androidx.datastore.preferences.protobuf.m_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import v1.i_2;

import x1.c_2;

import dao.IssueDao;
import app.notedb.IssueDaoImpl;
import app.notedb.MemorisationStatusDaoImpl;
import app.notedb.NoteDao;
import app.notedb.NoteDaoImpl;
import dao.WordNoteDaoImpl;

/**
 * Each table is described twice, once by the CREATE statements in a and once by the expected
 * column sets in b. Changing one without the other makes b report a mismatch on an existing file.
 */
public final class QuranDb_Impl extends QuranDb {
public volatile IssueDaoImpl issueDao;

public volatile WordNoteDaoImpl wordNoteDao;

public volatile MemorisationStatusDaoImpl memorisationStatusDao;

public volatile NoteDaoImpl noteDao;

@Override
public final v1.g_2 d() {
  HashMap shadowTablesMap = new HashMap<>(0);
  HashMap viewTables = new HashMap<>(0);
  // These names must cover every table created in a. The two empty maps mean there are no shadow
  // tables and no views.
  return new v1.g_2(this, shadowTablesMap, viewTables, "word_note", "note", "memorisation_status","issue","issue_detail");
}

@Override
public final z1.b_2 e(v1.a_2 configuration) {
  i_2 openHelper = new i_2(configuration, new i_2.a_2() {

    @Override
    public final void a(a2.a_2 _db) {
      // IF NOT EXISTS keeps every statement harmless when the table or index is already present.
      _db.a("CREATE TABLE IF NOT EXISTS `word_note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ayah_id` INTEGER NOT NULL, `word_no` INTEGER NOT NULL, `comment` TEXT NOT NULL)");
      _db.a("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `ayah_id` INTEGER NOT NULL, `word_no` INTEGER, `comment` TEXT NOT NULL)");
      _db.a("CREATE INDEX IF NOT EXISTS `index_note_ayah_id` ON `note` (`ayah_id`)");
      _db.a("CREATE INDEX IF NOT EXISTS `index_note_word_no` ON `note` (`word_no`)");
      _db.a("CREATE TABLE IF NOT EXISTS `memorisation_status` (`user_id` TEXT NOT NULL, `ayah_id` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `ayah_id`))");
      _db.a("CREATE TABLE IF NOT EXISTS `issue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_id` INTEGER NOT NULL, `issue_id` TEXT NOT NULL, `status` TEXT NOT NULL, `last_modified` TEXT NOT NULL)");
      _db.a("CREATE TABLE IF NOT EXISTS `issue_detail` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
      _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      // INSERT OR REPLACE keeps a single row with id 42 holding the current identity string,
      // however often this runs.
      _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea0e00f4a58967b88630a07e1c135332')");
    }

    // Compares the expected schema of every table with the one on disk.
    @Override
    public final i_2.b_2 b(a2.a_2 _db) {
      // Tables are checked in order and the method returns at the first difference, so the message
      // names only that table. Success carries a null message.
      final HashMap<String, c_2.a_2> _columnsWordNote = new HashMap<String, c_2.a_2>(4);
      // The fourth argument is the column's position in the primary key, and 0 means the column is
      // not part of it. A single-column key uses 1.
      _columnsWordNote.put("id", new c_2.a_2("id", "INTEGER", true, 1, null, 1));
      _columnsWordNote.put("ayah_id", new c_2.a_2("ayah_id", "INTEGER", true, 0, null, 1));
      _columnsWordNote.put("word_no", new c_2.a_2("word_no", "INTEGER", true, 0, null, 1));
      _columnsWordNote.put("comment", new c_2.a_2("comment", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysWordNote = new HashSet<>(0);
      final HashSet<c_2.d_2> _indicesWordNote = new HashSet<c_2.d_2>(0);
      final c_2 _infoWordNote = new c_2("word_note", _columnsWordNote, _foreignKeysWordNote, _indicesWordNote);
      final c_2 _existingWordNote = c_2.a(_db, "word_note");
      if (!_infoWordNote.equals(_existingWordNote)) {
        return new i_2.b_2("word_note(org.dranerix.quranmemoriser.data.model.entities.WordNote).\n"
                + " Expected:\n" + _infoWordNote + "\n"
                + " Found:\n" + _existingWordNote, false);
      }
      final HashMap<String, c_2.a_2> _columnsNote = new HashMap<String, c_2.a_2>(6);
      _columnsNote.put("id", new c_2.a_2("id", "INTEGER", true, 1, null, 1));
      _columnsNote.put("type", new c_2.a_2("type", "INTEGER", true, 0, null, 1));
      _columnsNote.put("user_id", new c_2.a_2("user_id", "TEXT", true, 0, null, 1));
      _columnsNote.put("ayah_id", new c_2.a_2("ayah_id", "INTEGER", true, 0, null, 1));
      // word_no is the only nullable column in any table. This matches the note CREATE statement,
      // which leaves NOT NULL off for it.
      _columnsNote.put("word_no", new c_2.a_2("word_no", "INTEGER", false, 0, null, 1));
      _columnsNote.put("comment", new c_2.a_2("comment", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysNote = new HashSet<>(0);
      final HashSet<c_2.d_2> _indicesNote = new HashSet<c_2.d_2>(2);
      // The index names and columns mirror the two CREATE INDEX statements on note. The other
      // tables expect no indices at all.
      _indicesNote.add(new c_2.d_2("index_note_ayah_id", false, Arrays.asList("ayah_id")));
      _indicesNote.add(new c_2.d_2("index_note_word_no", false, Arrays.asList("word_no")));
      final c_2 _infoNote = new c_2("note", _columnsNote, _foreignKeysNote, _indicesNote);
      final c_2 _existingNote = c_2.a(_db, "note");
      if (!_infoNote.equals(_existingNote)) {
        return new i_2.b_2("note(org.dranerix.quranmemoriser.data.model.entities.NoteEntity).\n"
                + " Expected:\n" + _infoNote + "\n"
                + " Found:\n" + _existingNote, false);
      }
      final HashMap<String, c_2.a_2> _columnsMemorisationStatus = new HashMap<String, c_2.a_2>(4);
      // Positions 1 and 2 fix the composite key order as user_id then ayah_id, the same order as
      // PRIMARY KEY(`user_id`, `ayah_id`).
      _columnsMemorisationStatus.put("user_id", new c_2.a_2("user_id", "TEXT", true, 1, null, 1));
      _columnsMemorisationStatus.put("ayah_id", new c_2.a_2("ayah_id", "INTEGER", true, 2, null, 1));
      _columnsMemorisationStatus.put("progress", new c_2.a_2("progress", "INTEGER", true, 0, null, 1));
      _columnsMemorisationStatus.put("last_modified", new c_2.a_2("last_modified", "INTEGER", true, 0, null, 1));
      final HashSet _foreignKeysMemorisationStatus = new HashSet<>(0);
      final HashSet<c_2.d_2> _indicesMemorisationStatus = new HashSet<c_2.d_2>(0);
      final c_2 _infoMemorisationStatus = new c_2("memorisation_status", _columnsMemorisationStatus, _foreignKeysMemorisationStatus, _indicesMemorisationStatus);
      final c_2 _existingMemorisationStatus = c_2.a(_db, "memorisation_status");
      if (!_infoMemorisationStatus.equals(_existingMemorisationStatus)) {
        return new i_2.b_2("memorisation_status(org.dranerix.quranmemoriser.data.model.MemorisationStatus).\n"
                + " Expected:\n" + _infoMemorisationStatus + "\n"
                + " Found:\n" + _existingMemorisationStatus, false);
      }
      final HashMap<String, c_2.a_2> _columnsIssue = new HashMap<String, c_2.a_2>(5);
      _columnsIssue.put("id", new c_2.a_2("id", "INTEGER", true, 1, null, 1));
      _columnsIssue.put("note_id", new c_2.a_2("note_id", "INTEGER", true, 0, null, 1));
      _columnsIssue.put("issue_id", new c_2.a_2("issue_id", "TEXT", true, 0, null, 1));
      _columnsIssue.put("status", new c_2.a_2("status", "TEXT", true, 0, null, 1));
      // Here last_modified is TEXT, while memorisation_status stores it as INTEGER. Each check
      // must follow its own CREATE statement.
      _columnsIssue.put("last_modified", new c_2.a_2("last_modified", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysIssue = new HashSet<>(0);
      final HashSet<c_2.d_2> _indicesIssue = new HashSet<c_2.d_2>(0);
      final c_2 _infoIssue = new c_2("issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
      final c_2 _existingIssue = c_2.a(_db, "issue");
      if (!_infoIssue.equals(_existingIssue)) {
        return new i_2.b_2("issue(org.dranerix.quranmemoriser.data.model.entities.Issue).\n"
                + " Expected:\n" + _infoIssue + "\n"
                + " Found:\n" + _existingIssue, false);
      }
      final HashMap<String, c_2.a_2> _columnsIssueDetail = new HashMap<String, c_2.a_2>(3);
      _columnsIssueDetail.put("id", new c_2.a_2("id", "TEXT", true, 1, null, 1));
      _columnsIssueDetail.put("type", new c_2.a_2("type", "INTEGER", true, 0, null, 1));
      _columnsIssueDetail.put("name", new c_2.a_2("name", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysIssueDetail = new HashSet<>(0);
      final HashSet<c_2.d_2> _indicesIssueDetail = new HashSet<c_2.d_2>(0);
      final c_2 _infoIssueDetail = new c_2("issue_detail", _columnsIssueDetail, _foreignKeysIssueDetail, _indicesIssueDetail);
      final c_2 _existingIssueDetail = c_2.a(_db, "issue_detail");
      if (!_infoIssueDetail.equals(_existingIssueDetail)) {
        return new i_2.b_2("issue_detail(org.dranerix.quranmemoriser.data.model.entities.IssueDetail).\n"
                + " Expected:\n" + _infoIssueDetail + "\n"
                + " Found:\n" + _existingIssueDetail, false);
      }
      return new i_2.b_2(null, true);
    }
  });
  Context context = configuration.b;
  // A null context is rejected before the returned helper is created.
  if (context == null) {
    throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
  }
  return new a2.b_2(context, configuration.c, openHelper);
}

@Override
public final m_2 wordNoteDao() {
  // Each DAO is created lazily. The volatile read skips the lock once the DAO is set, and the
  // re-check inside the lock keeps one instance per database. The three methods below follow the
  // same pattern.
  if (wordNoteDao != null) {
    return wordNoteDao;
  } else {
    synchronized(this) {
      if(wordNoteDao == null) {
        wordNoteDao = new WordNoteDaoImpl(this);
      }
      return wordNoteDao;
    }
  }
}

@Override
public final m_2 memorisationStatusDao() {
  if (memorisationStatusDao != null) {
    return memorisationStatusDao;
  } else {
    synchronized(this) {
      if(memorisationStatusDao == null) {
        memorisationStatusDao = new MemorisationStatusDaoImpl(this);
      }
      return memorisationStatusDao;
    }
  }
}

@Override
public final NoteDao noteDao() {
  if (noteDao != null) {
    return noteDao;
  } else {
    synchronized(this) {
      if(noteDao == null) {
        noteDao = new NoteDaoImpl(this);
      }
      return noteDao;
    }
  }
}

@Override
public final IssueDao issueDao() {
  if (issueDao != null) {
    return issueDao;
  } else {
    synchronized(this) {
      if(issueDao == null) {
        issueDao = new IssueDaoImpl(this);
      }
      return issueDao;
    }
  }
}
}
