package org.dranerix.quranmemoriser.data.db;

import android.app.ActivityManager;
import android.content.Context;

import androidx.datastore.preferences.protobuf.m_2;

import java.util.ArrayList;
import java.util.HashMap;

import v1.h_2;
import v1.l_2;
import v1.n_2;

import w3.c0_2;

import w8.m0_2;
import w8.w0_2;

import app.notedb.InitializeQuranIssuesCoroutine;
import dao.IssueDao;
import app.notedb.NoteDao;

/**
 * INSTANCE is volatile so that the unlocked first read in getInstance sees either null or a fully
 * built database, never a half-set one.
 */
public abstract class QuranDb extends h_2 {
  public static volatile QuranDb INSTANCE;

  public abstract m_2 wordNoteDao();

  public abstract m_2 memorisationStatusDao();

  public abstract NoteDao noteDao();

  public abstract IssueDao issueDao();

  public static final Provider provider = new Provider();

  public static final class Provider {

    public final QuranDb getInstance(Context appContext) {
      o8.i_2.f(appContext, "appContext");
      // This is double-checked locking. The second read inside the lock stops two threads that
      // both saw null from each building a database.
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
      h_2.c_2 migrations = new h_2.c_2();
      migrations.a = new HashMap<>();
      // Fills the freshly created database in the background.
      h_2.a_2 callback = new h_2.a_2() {
        @Override
        public final void a(a2.a_2 db) {
          o8.i_2.f(db, "db");
          QuranDb quranDb = QuranDb.provider.getInstance(context);
          c0_2.q(w0_2.o, m0_2.b, new InitializeQuranIssuesCoroutine(quranDb, context, null), 2);
        }
      };
      ArrayList<h_2.a_2> callbacks = new ArrayList<>();
      callbacks.add(callback);
      // The context is checked here, before getSystemService, the first call that uses it
      // directly.
      if (context == null) {
        throw new IllegalArgumentException("Cannot provide null context for the database.");
      }
      m.b_2 ioExecutor = m.c_2.d;
      a2.c_2 openHelperFactory = new a2.c_2();
      ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
      h_2.b_2 writeAheadLogging = h_2.b_2.WRITE_AHEAD_LOGGING;
      h_2.b_2 journalMode;
      // Write-ahead logging is used only when the system says the device is not low on RAM. A
      // missing ActivityManager falls back to TRUNCATE.
      if (activityManager != null && !activityManager.isLowRamDevice()) {
        journalMode = writeAheadLogging;
      } else {
        journalMode = h_2.b_2.TRUNCATE;
      }
      v1.a_2 configuration = new v1.a_2(context, "quran_memorisation.db", openHelperFactory, migrations, callbacks, true,
          journalMode, ioExecutor, ioExecutor, false, true);
      // The generated implementation is looked up by its naming convention.
      String packageName = QuranDb.class.getPackage().getName();
      String canonicalName = QuranDb.class.getCanonicalName();
      boolean empty = packageName.isEmpty();
      boolean writeAheadLoggingEnabled = true;
      // Example: with package org.dranerix.quranmemoriser.data.db this yields QuranDb_Impl. A nested
      // class Outer.Inner would become Outer_Inner_Impl.
      String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace('.', '_')
          + "_Impl";
      Object implementation;
      try {
        implementation = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
      } catch (ClassNotFoundException e) {
        throw new RuntimeException("cannot find implementation for " + QuranDb.class.getCanonicalName() + ". "
            + implName + " does not exist");
      } catch (IllegalAccessException e) {
        throw new RuntimeException("Cannot access the constructor" + QuranDb.class.getCanonicalName());
      } catch (InstantiationException e) {
        throw new RuntimeException("Failed to create an instance of " + QuranDb.class.getCanonicalName());
      }
      h_2 database = (h_2) implementation;
      z1.b_2 openHelper = database.e(configuration);
      database.d = openHelper;
      if (openHelper instanceof l_2) {
        ((l_2) openHelper).a = configuration;
      }
      // The helper flag and field g must agree with the chosen journal mode, so WAL is turned off
      // whenever TRUNCATE was picked.
      if (journalMode != writeAheadLogging) {
        writeAheadLoggingEnabled = false;
      }
      openHelper.a(writeAheadLoggingEnabled);
      database.h = callbacks;
      database.b = ioExecutor;
      database.c = new n_2(ioExecutor);
      database.f = true;
      database.g = writeAheadLoggingEnabled;
      return (QuranDb) database;
    }
  }
}
