/*
 * Provides the app's single Room database for notes, issues and memorisation statuses. Callers go
 * through provider.getInstance, which builds the database at most once and keeps it in INSTANCE.
 * buildDatabase assembles the configuration by hand, loads the generated QuranDb_Impl by name and
 * initialises it with that configuration. The onCreate callback runs only when the database file
 * is first created, and it then seeds data on a background coroutine that reaches the database
 * through the same singleton.
 */
package org.dranerix.quranmemoriser.data.db;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.notedb.InitializeQuranIssuesCoroutine;
import app.notedb.IssueDetailDao;
import app.notedb.MemorisationStatusDao;
import dao.IssueDao;
import app.notedb.NoteDao;

public abstract class QuranDb extends RoomDatabase {
  /**
   * Holds the built database; volatile so that the unlocked read in getInstance sees a reference
   * assigned by another thread inside the lock.
   */
  public static volatile QuranDb INSTANCE;

  // The DAOs of the notes (table note), the issues marked on them (issue), the memorisation
  // statuses (memorisation_status) and the issue types (issue_detail), in that order.
  public abstract NoteDao wordNoteDao();

  public abstract IssueDao noteIssueDao();

  public abstract MemorisationStatusDao statusDao();

  public abstract IssueDetailDao issueDetailDao();

  /**
   * The monitor of this single accessor object is the lock taken by getInstance.
   */
  public static final Provider provider = new Provider();

  public static final class Provider {

    /**
     * Double-checked locking: the first read skips the lock once INSTANCE is set, and the second
     * read inside the lock stops two threads that both saw null from building two databases.
     */
    public final QuranDb getInstance(Context appContext) {
      Intrinsics.checkNotNullParameter(appContext, "appContext");
      QuranDb instance = QuranDb.INSTANCE;
      if (instance == null) {
        synchronized (this) {
          instance = QuranDb.INSTANCE;
          if (instance == null) {
            instance = QuranDb.INSTANCE = buildDatabase(appContext);
          }
        }
      }
      return instance;
    }

    public static QuranDb buildDatabase(final Context context) {
      // No migrations are registered, and the configuration below requires them, so raising the
      // schema version without adding one makes Room fail on open rather than wipe the data.
      RoomDatabase.MigrationContainer migrations = new RoomDatabase.MigrationContainer();
      // Fills the freshly created database in the background.
      RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public final void onCreate(SupportSQLiteDatabase db) {
          Intrinsics.checkNotNullParameter(db, "db");
          // launch returns at once, so onCreate finishes while the seeding coroutine runs on the
          // IO dispatcher with the singleton database.
          QuranDb quranDb = QuranDb.provider.getInstance(context);
          BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new InitializeQuranIssuesCoroutine(quranDb, context, null));
        }
      };
      ArrayList<RoomDatabase.Callback> callbacks = new ArrayList<>();
      callbacks.add(callback);
      // Checked only here because the callback above reads context only when it later runs.
      if (context == null) {
        throw new IllegalArgumentException("Cannot provide null context for the database.");
      }
      Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
      FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
      ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
      RoomDatabase.JournalMode writeAheadLogging = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
      RoomDatabase.JournalMode journalMode;
      // Example: a device with an ActivityManager that is not low on RAM gets WRITE_AHEAD_LOGGING;
      // a low-RAM device, or a null service, falls back to TRUNCATE.
      if (activityManager != null && !activityManager.isLowRamDevice()) {
        journalMode = writeAheadLogging;
      } else {
        journalMode = RoomDatabase.JournalMode.TRUNCATE;
      }
      // Positional arguments: main-thread queries allowed (true), the same IO executor for queries
      // and transactions, no multi-instance invalidation, migrations required, no destructive
      // downgrade and no versions exempt from migration.
      DatabaseConfiguration configuration = new DatabaseConfiguration(context, "quran_memorisation.db", openHelperFactory, migrations, callbacks, true,
          journalMode, ioExecutor, ioExecutor, false, true, false, null);
      // The generated implementation is looked up by its naming convention.
      String packageName = QuranDb.class.getPackage().getName();
      String canonicalName = QuranDb.class.getCanonicalName();
      boolean empty = packageName.isEmpty();
      // Example: with package org.dranerix.quranmemoriser.data.db this yields QuranDb_Impl. A nested
      // class Outer.Inner would become Outer_Inner_Impl.
      String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace('.', '_')
          + "_Impl";
      Object implementation;
      try {
        // newInstance needs a public no-argument constructor on the generated class; each
        // reflective failure is rethrown as a RuntimeException naming QuranDb.
        implementation = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
      } catch (ClassNotFoundException e) {
        throw new RuntimeException("cannot find implementation for " + QuranDb.class.getCanonicalName() + ". "
            + implName + " does not exist");
      } catch (IllegalAccessException e) {
        throw new RuntimeException("Cannot access the constructor" + QuranDb.class.getCanonicalName());
      } catch (InstantiationException e) {
        throw new RuntimeException("Failed to create an instance of " + QuranDb.class.getCanonicalName());
      }
      RoomDatabase database = (RoomDatabase) implementation;
      // init creates the open helper, turns write-ahead logging on when the configuration's
      // journal mode is WRITE_AHEAD_LOGGING and keeps the callbacks and executors.
      database.init(configuration);
      return (QuranDb) database;
    }
  }
}
