/*
 * Implements QuranDb by defining a five-table schema, creating it, checking it, clearing it and
 * handing out DAO implementations. createOpenHelper wires a RoomOpenHelper delegate into a
 * framework SQLite helper: a new file gets createAllTables, the identity hash row and the creation
 * callbacks, while onValidateSchema compares the expected table definitions with those on disk
 * when Room asks for a check. The invalidation tracker watches the same table names so that writes
 * notify observers. Each DAO is created lazily, once per database object, under the database's own
 * monitor.
 */
package org.dranerix.quranmemoriser.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;



import dao.IssueDao;
import app.notedb.IssueDaoImpl;
import app.notedb.IssueDetailDao;
import app.notedb.IssueDetailDaoImpl;
import app.notedb.MemorisationStatusDao;
import app.notedb.MemorisationStatusDaoImpl;
import app.notedb.NoteDao;
import app.notedb.NoteDaoImpl;

public final class QuranDb_Impl extends QuranDb {
/**
 * Lazily filled caches for the four DAO getters below, written only inside synchronized(this);
 * volatile lets each getter's unlocked first read see a completed write.
 */
public volatile IssueDetailDaoImpl issueDao;

public volatile NoteDaoImpl wordNoteDao;

public volatile IssueDaoImpl memorisationStatusDao;

public volatile MemorisationStatusDaoImpl noteDao;

@Override
public final InvalidationTracker createInvalidationTracker() {
  HashMap shadowTablesMap = new HashMap<>(0);
  HashMap viewTables = new HashMap<>(0);
  // These names must cover every table created in createAllTables. The two empty maps mean there are no shadow
  // tables and no views.
  return new InvalidationTracker(this, shadowTablesMap, viewTables, "word_note", "note", "memorisation_status","issue","issue_detail");
}

@Override
public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
  // Delegate(1) declares schema version 1; the identity hash passed after the delegate must equal
  // the one createAllTables stores, because Room compares the stored value with it when opening
  // and refuses a file whose hash differs.
  RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

    @Override
    public final void createAllTables(SupportSQLiteDatabase _db) {
      // Every statement uses IF NOT EXISTS, so rerunning on a file that already has some of these
      // tables leaves them and their rows untouched.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `word_note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ayah_id` INTEGER NOT NULL, `word_no` INTEGER NOT NULL, `comment` TEXT NOT NULL)");
      // word_no here is the only nullable column in the schema, which the validation below mirrors
      // with notNull false.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `ayah_id` INTEGER NOT NULL, `word_no` INTEGER, `comment` TEXT NOT NULL)");
      _db.execSQL("CREATE INDEX IF NOT EXISTS `index_note_ayah_id` ON `note` (`ayah_id`)");
      _db.execSQL("CREATE INDEX IF NOT EXISTS `index_note_word_no` ON `note` (`word_no`)");
      // The composite primary key allows one status row per user and ayah pair; a second row for
      // the same pair violates the key.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `memorisation_status` (`user_id` TEXT NOT NULL, `ayah_id` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `ayah_id`))");
      // last_modified is TEXT in this table but INTEGER in memorisation_status; validation expects
      // exactly these declared types.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `issue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_id` INTEGER NOT NULL, `issue_id` TEXT NOT NULL, `status` TEXT NOT NULL, `last_modified` TEXT NOT NULL)");
      _db.execSQL("CREATE TABLE IF NOT EXISTS `issue_detail` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
      // room_master_table keeps a single row at a fixed id, so INSERT OR REPLACE overwrites the
      // stored hash instead of adding a second row.
      _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea0e00f4a58967b88630a07e1c135332')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase _db) {
      // Removes the five entity tables but leaves room_master_table in place.
      _db.execSQL("DROP TABLE IF EXISTS `word_note`");
      _db.execSQL("DROP TABLE IF EXISTS `note`");
      _db.execSQL("DROP TABLE IF EXISTS `memorisation_status`");
      _db.execSQL("DROP TABLE IF EXISTS `issue`");
      _db.execSQL("DROP TABLE IF EXISTS `issue_detail`");
    }

    // Runs the database's callbacks (the issue_detail seed) on the first creation of the file.
    @Override
    public final void onCreate(SupportSQLiteDatabase _db) {
      // RoomOpenHelper calls this after createAllTables and after writing the identity hash, so
      // callbacks see the full schema.
      if (mCallbacks != null) {
        for (Callback callback : mCallbacks) {
          callback.onCreate(_db);
        }
      }
    }

    // Starts the invalidation tracker on every open, so that LiveData queries refresh after a
    // write.
    @Override
    public final void onOpen(SupportSQLiteDatabase _db) {
      // mDatabase must be set before the tracker starts, because the tracker creates its temporary
      // tracking table on this connection.
      mDatabase = _db;
      internalInitInvalidationTracker(_db);
      if (mCallbacks != null) {
        for (Callback callback : mCallbacks) {
          callback.onOpen(_db);
        }
      }
    }

    // Compares the expected schema of every table with the one on disk.
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
      // TableInfo.Column arguments are name, declared type, not-null flag, position in the primary
      // key (0 when outside it), default value and a source flag.
      final HashMap<String, TableInfo.Column> _columnsWordNote = new HashMap<String, TableInfo.Column>(4);
      _columnsWordNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
      _columnsWordNote.put("ayah_id", new TableInfo.Column("ayah_id", "INTEGER", true, 0, null, 1));
      _columnsWordNote.put("word_no", new TableInfo.Column("word_no", "INTEGER", true, 0, null, 1));
      _columnsWordNote.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysWordNote = new HashSet<>(0);
      final HashSet<TableInfo.Index> _indicesWordNote = new HashSet<TableInfo.Index>(0);
      final TableInfo _infoWordNote = new TableInfo("word_note", _columnsWordNote, _foreignKeysWordNote, _indicesWordNote);
      final TableInfo _existingWordNote = TableInfo.read(_db, "word_note");
      // The first table that differs stops the check and returns a message with both definitions;
      // RoomOpenHelper then throws an IllegalStateException carrying it.
      if (!_infoWordNote.equals(_existingWordNote)) {
        return new RoomOpenHelper.ValidationResult(false, "word_note(org.dranerix.quranmemoriser.data.model.entities.WordNote).\n"
                + " Expected:\n" + _infoWordNote + "\n"
                + " Found:\n" + _existingWordNote);
      }
      final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(6);
      _columnsNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
      _columnsNote.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
      _columnsNote.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
      _columnsNote.put("ayah_id", new TableInfo.Column("ayah_id", "INTEGER", true, 0, null, 1));
      _columnsNote.put("word_no", new TableInfo.Column("word_no", "INTEGER", false, 0, null, 1));
      _columnsNote.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysNote = new HashSet<>(0);
      // Index names, uniqueness (false) and columns must match the CREATE INDEX statements in
      // createAllTables, or the note check fails.
      final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(2);
      _indicesNote.add(new TableInfo.Index("index_note_ayah_id", false, Arrays.asList("ayah_id")));
      _indicesNote.add(new TableInfo.Index("index_note_word_no", false, Arrays.asList("word_no")));
      final TableInfo _infoNote = new TableInfo("note", _columnsNote, _foreignKeysNote, _indicesNote);
      final TableInfo _existingNote = TableInfo.read(_db, "note");
      if (!_infoNote.equals(_existingNote)) {
        return new RoomOpenHelper.ValidationResult(false, "note(org.dranerix.quranmemoriser.data.model.entities.NoteEntity).\n"
                + " Expected:\n" + _infoNote + "\n"
                + " Found:\n" + _existingNote);
      }
      final HashMap<String, TableInfo.Column> _columnsMemorisationStatus = new HashMap<String, TableInfo.Column>(4);
      _columnsMemorisationStatus.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
      // Example: user_id has key position 1 and ayah_id position 2, matching PRIMARY KEY(user_id,
      // ayah_id).
      _columnsMemorisationStatus.put("ayah_id", new TableInfo.Column("ayah_id", "INTEGER", true, 2, null, 1));
      _columnsMemorisationStatus.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
      _columnsMemorisationStatus.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));
      final HashSet _foreignKeysMemorisationStatus = new HashSet<>(0);
      final HashSet<TableInfo.Index> _indicesMemorisationStatus = new HashSet<TableInfo.Index>(0);
      final TableInfo _infoMemorisationStatus = new TableInfo("memorisation_status", _columnsMemorisationStatus, _foreignKeysMemorisationStatus, _indicesMemorisationStatus);
      final TableInfo _existingMemorisationStatus = TableInfo.read(_db, "memorisation_status");
      if (!_infoMemorisationStatus.equals(_existingMemorisationStatus)) {
        return new RoomOpenHelper.ValidationResult(false, "memorisation_status(org.dranerix.quranmemoriser.data.model.MemorisationStatus).\n"
                + " Expected:\n" + _infoMemorisationStatus + "\n"
                + " Found:\n" + _existingMemorisationStatus);
      }
      final HashMap<String, TableInfo.Column> _columnsIssue = new HashMap<String, TableInfo.Column>(5);
      _columnsIssue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
      _columnsIssue.put("note_id", new TableInfo.Column("note_id", "INTEGER", true, 0, null, 1));
      _columnsIssue.put("issue_id", new TableInfo.Column("issue_id", "TEXT", true, 0, null, 1));
      _columnsIssue.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
      _columnsIssue.put("last_modified", new TableInfo.Column("last_modified", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysIssue = new HashSet<>(0);
      final HashSet<TableInfo.Index> _indicesIssue = new HashSet<TableInfo.Index>(0);
      final TableInfo _infoIssue = new TableInfo("issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
      final TableInfo _existingIssue = TableInfo.read(_db, "issue");
      if (!_infoIssue.equals(_existingIssue)) {
        return new RoomOpenHelper.ValidationResult(false, "issue(org.dranerix.quranmemoriser.data.model.entities.Issue).\n"
                + " Expected:\n" + _infoIssue + "\n"
                + " Found:\n" + _existingIssue);
      }
      final HashMap<String, TableInfo.Column> _columnsIssueDetail = new HashMap<String, TableInfo.Column>(3);
      // The text id is the primary key, so two issue_detail rows cannot share the same id.
      _columnsIssueDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
      _columnsIssueDetail.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
      _columnsIssueDetail.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
      final HashSet _foreignKeysIssueDetail = new HashSet<>(0);
      final HashSet<TableInfo.Index> _indicesIssueDetail = new HashSet<TableInfo.Index>(0);
      final TableInfo _infoIssueDetail = new TableInfo("issue_detail", _columnsIssueDetail, _foreignKeysIssueDetail, _indicesIssueDetail);
      final TableInfo _existingIssueDetail = TableInfo.read(_db, "issue_detail");
      if (!_infoIssueDetail.equals(_existingIssueDetail)) {
        return new RoomOpenHelper.ValidationResult(false, "issue_detail(org.dranerix.quranmemoriser.data.model.entities.IssueDetail).\n"
                + " Expected:\n" + _infoIssueDetail + "\n"
                + " Found:\n" + _existingIssueDetail);
      }
      // Reached only when all five tables match their expected definitions.
      return new RoomOpenHelper.ValidationResult(true, null);
    }
  }, "ea0e00f4a58967b88630a07e1c135332");
  // The framework helper needs a context to locate the database file named in the configuration.
  Context context = configuration.context;
  if (context == null) {
    throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
  }
  // The returned helper calls back into openHelper for create, upgrade and open events.
  return new FrameworkSQLiteOpenHelper(context, configuration.name, openHelper);
}

@Override
public final void clearAllTables() {
  // Throws on the main thread unless the configuration allows main-thread queries, which
  // buildDatabase in QuranDb sets to true.
  super.assertNotMainThread();
  final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
  try {
    // All five deletes commit together or not at all.
    super.beginTransaction();
    _db.execSQL("DELETE FROM `word_note`");
    _db.execSQL("DELETE FROM `note`");
    _db.execSQL("DELETE FROM `memorisation_status`");
    _db.execSQL("DELETE FROM `issue`");
    _db.execSQL("DELETE FROM `issue_detail`");
    super.setTransactionSuccessful();
  } finally {
    super.endTransaction();
    // Runs after the transaction has ended: the checkpoint copies the write-ahead log back into
    // the main file, then VACUUM, which SQLite refuses inside a transaction, shrinks the file, and
    // it is skipped while an outer transaction is still open.
    _db.query("PRAGMA wal_checkpoint(FULL)").close();
    if (!_db.inTransaction()) {
      _db.execSQL("VACUUM");
    }
  }
}

@Override
public final NoteDao wordNoteDao() {
  // Double-checked locking on this: the unlocked read serves the common case, and the recheck
  // under the lock ensures only one NoteDaoImpl is built per database object.
  if (wordNoteDao != null) {
    return wordNoteDao;
  } else {
    synchronized(this) {
      if(wordNoteDao == null) {
        wordNoteDao = new NoteDaoImpl(this);
      }
      return wordNoteDao;
    }
  }
}

@Override
public final IssueDao noteIssueDao() {
  // Same pattern; the IssueDaoImpl is cached in the memorisationStatusDao field.
  if (memorisationStatusDao != null) {
    return memorisationStatusDao;
  } else {
    synchronized(this) {
      if(memorisationStatusDao == null) {
        memorisationStatusDao = new IssueDaoImpl(this);
      }
      return memorisationStatusDao;
    }
  }
}

@Override
public final MemorisationStatusDao statusDao() {
  // Same pattern; the MemorisationStatusDaoImpl is cached in the noteDao field.
  if (noteDao != null) {
    return noteDao;
  } else {
    synchronized(this) {
      if(noteDao == null) {
        noteDao = new MemorisationStatusDaoImpl(this);
      }
      return noteDao;
    }
  }
}

@Override
public final IssueDetailDao issueDetailDao() {
  // Same pattern; the IssueDetailDaoImpl is cached in the issueDao field.
  if (issueDao != null) {
    return issueDao;
  } else {
    synchronized(this) {
      if(issueDao == null) {
        issueDao = new IssueDetailDaoImpl(this);
      }
      return issueDao;
    }
  }
}
}
