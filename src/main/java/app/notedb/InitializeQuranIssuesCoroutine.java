/*
 * Seeds the issue_detail table once. The coroutine body counts its rows and, only when the count
 * is zero, builds IssueType rows from two pairs of string-array resources, word issues first and
 * then ayah issues. It writes them in one transaction through the DAO's insert adapter. invoke
 * makes a new instance through create and runs invokeSuspend at once, so each run starts from the
 * db and context held in the fields. The body never suspends, so all database work happens on the
 * thread that runs the coroutine.
 */
package app.notedb;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.dranerix.quranmemoriser.data.db.QuranDb;

import entity.IssueType;

@DebugMetadata(c = "org.dranerix.quranmemoriser.data.db.QuranDb$initializeQuranIssues$1", f = "QuranDb.kt", l = {}, m = "invokeSuspend")
public final class InitializeQuranIssuesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final QuranDb db;
	public final Context context;

	// The arity 2 given to the superclass matches the two arguments that invoke accepts.
	public InitializeQuranIssuesCoroutine(QuranDb db, Context context, Continuation completion) {
		super(2, completion);
		this.db = db;
		this.context = context;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new InitializeQuranIssuesCoroutine(db, context, completion);
	}

	// fills issue_detail from the string resources when the table is empty
	@Override
	public final Object invokeSuspend(Object result) {
		// Rethrows a failure carried in the resumed result before any database work starts.
		ResultKt.throwOnFailure(result);
		QuranDb db = this.db;
		IssueDetailDaoImpl issueDao = (IssueDetailDaoImpl) db.issueDetailDao();
		RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM issue_detail", 0);
		RoomDatabase issueDb = issueDao.database;
		issueDb.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(issueDb, countQuery, false);
		int issueCount;
		try {
			// A cursor with no row counts as 0, which leads to seeding just as an empty table
			// does.
			issueCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
			// Closing and releasing sit in finally, so the pooled query object goes back even if
			// reading the count throws.
			countQuery.release();
		}
		if (issueCount == 0) {
			ArrayList<IssueType> newIssueList = new ArrayList<>();
			Context context = this.context;
			String[] wordIssueIds = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.wordIssueIds);
			String[] wordIssueNames = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.wordIssueNames);
			// Ids and names pair by index, so a group is used only when both arrays are non-empty
			// and equally long. For example, 6 ids with 5 names skip every word issue, while the
			// ayah group is still checked.
			if (wordIssueIds.length != 0 && wordIssueNames.length != 0 && wordIssueIds.length == wordIssueNames.length) {
				int i = 0;
				for (String wId : wordIssueIds) {
					String name = wordIssueNames[i];
					// Word issues carry 1 as the first IssueType argument; the ayah issues below
					// carry 0.
					newIssueList.add(new IssueType(1, wId, name));
					i++;
				}
			}
			String[] ayahIssueIds = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.ayahIssueIds);
			String[] ayahIssueNames = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.ayahIssueNames);
			if (ayahIssueIds.length != 0 && ayahIssueNames.length != 0 && ayahIssueIds.length == ayahIssueNames.length) {
				int i = 0;
				for (String aId : ayahIssueIds) {
					String name = ayahIssueNames[i];
					newIssueList.add(new IssueType(0, aId, name));
					i++;
				}
			}
			IssueDetailDaoImpl insertDao = (IssueDetailDaoImpl) db.issueDetailDao();
			RoomDatabase insertDb = insertDao.database;
			insertDb.assertNotSuspendingTransaction();
			// When both resource groups are skipped, the list is empty and the transaction still
			// opens and commits with nothing inserted.
			insertDb.beginTransaction();
			try {
				// All rows are inserted through one statement. If an insert throws, the
				// transaction is not marked successful, while endTransaction still runs in
				// finally.
				insertDao.insertAdapter.insert(newIssueList);
				insertDb.setTransactionSuccessful();
			} finally {
				insertDb.endTransaction();
			}
		}
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		// Casts the value to CoroutineScope, then runs a fresh copy with the unit value as its
		// result.
		return ((InitializeQuranIssuesCoroutine) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
	}
}
