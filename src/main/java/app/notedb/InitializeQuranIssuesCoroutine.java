package app.notedb;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.dranerix.quranmemoriser.data.db.QuranDb;

import aa.IssueDetail;

@h8.e_2(c = "org.dranerix.quranmemoriser.data.db.QuranDb$initializeQuranIssues$1", f = "QuranDb.kt", l = {}, m = "invokeSuspend")
public final class InitializeQuranIssuesCoroutine extends h8.i_2 implements n8.p_2 {
	public final QuranDb db;
	public final Context context;

	public InitializeQuranIssuesCoroutine(QuranDb db, Context context, f8.d_2<? super InitializeQuranIssuesCoroutine> completion) {
		super(2, (f8.d_2) completion);
		this.db = db;
		this.context = context;
	}

	@Override
	public final f8.d_2<c8.m_2> a(Object value, f8.d_2<?> completion) {
		// Each call makes a fresh instance bound to the same db and context.
		return (f8.d_2<c8.m_2>) (f8.d_2) new InitializeQuranIssuesCoroutine(db, context, (f8.d_2) completion);
	}

	// fills issue_detail from the string resources when the table is empty
	@Override
	public final Object i(Object result) {
		g8.a_2 suspended = g8.a_2.COROUTINE_SUSPENDED;
		c8.i_2.b(result);
		QuranDb db = this.db;
		IssueDaoImpl issueDao = (IssueDaoImpl) db.issueDao();
		v1.j_2 countQuery = v1.j_2.f("SELECT COUNT(*) FROM issue_detail", 0);
		v1.h_2 issueDb = issueDao.database;
		issueDb.b();
		Cursor cursor = x1.b_2.a(issueDb, countQuery, false);
		int issueCount;
		try {
			// An empty result is counted as 0 rows.
			issueCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
			countQuery.r();
		}
		// A table holding any row is left untouched, so a repeat run adds nothing.
		if (issueCount == 0) {
			ArrayList<IssueDetail> newIssueList = new ArrayList<>();
			Context context = this.context;
			String[] wordIssueIds = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.wordIssueIds);
			String[] wordIssueNames = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.wordIssueNames);
			// Names are paired with ids by position. If either array is empty or the lengths
			// differ, the whole group is skipped, never loaded in part.
			if (wordIssueIds.length != 0 && wordIssueNames.length != 0 && wordIssueIds.length == wordIssueNames.length) {
				int i = 0;
				for (String wId : wordIssueIds) {
					String name = wordIssueNames[i];
					// Word issues are created with 1 as the first argument and ayah issues below
					// with 0.
					newIssueList.add(new IssueDetail(1, wId, name));
					i++;
				}
			}
			String[] ayahIssueIds = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.ayahIssueIds);
			String[] ayahIssueNames = context.getResources().getStringArray(org.dranerix.quranmemoriser.R.array.ayahIssueNames);
			if (ayahIssueIds.length != 0 && ayahIssueNames.length != 0 && ayahIssueIds.length == ayahIssueNames.length) {
				int i = 0;
				for (String aId : ayahIssueIds) {
					String name = ayahIssueNames[i];
					newIssueList.add(new IssueDetail(0, aId, name));
					i++;
				}
			}
			IssueDaoImpl insertDao = (IssueDaoImpl) db.issueDao();
			v1.h_2 insertDb = insertDao.database;
			insertDb.b();
			insertDb.c();
			try {
				IssueDetailInsertAdapter adapter = insertDao.insertAdapter;
				a2.e_2 statement = adapter.a();
				try {
					// All rows are inserted through one statement. If an insert throws, h is
					// skipped, while adapter.c and insertDb.f still run in finally.
					for (Object issue : newIssueList) {
						adapter.d(statement, issue);
						statement.p.executeInsert();
					}
				} finally {
					adapter.c(statement);
				}
				insertDb.h();
			} finally {
				insertDb.f();
			}
		}
		return c8.m_2.a;
	}

	@Override
	public final Object k(Object value, Object completion) {
		// Casts the value to w8.a0_2, then runs a fresh copy with the unit value as its result.
		return ((InitializeQuranIssuesCoroutine) (Object) a((w8.a0_2) value, (f8.d_2) completion)).i(c8.m_2.a);
	}
}
