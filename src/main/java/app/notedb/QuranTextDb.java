package app.notedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import quran.QuranIndex;

// reads ayah text from the verses table
public final class QuranTextDb {
	/**
	 * Null after any SQLite error, and both lookups then return their empty defaults.
	 */
	public SQLiteDatabase database;
	public String name;

	/**
	 * returns the snippet of a specific ayah
	 *
	 * @param sura the sura of the ayah
	 * @param ayah the ayah number within the sura
	 * @return the ayah's snippet
	 */
	public final String getVerseSnippet(int sura, int ayah)
	{
		// With no database this returns a single space, whereas getVerseText returns an empty
		// string.
		if(this.database == null) return " ";

		String ayaText = "";
		long start = SystemClock.uptimeMillis();
		try {
			// Only int values go into the match string. substr keeps the first 30 characters of
			// the text.
			Cursor cursor = this.database.rawQuery("select substr(text,1,30) from verses where verses match 'sura:" + sura + " ayah:" + ayah + "'", null);

			// Only the first matching row is used. No match leaves the text empty.
			if(cursor.moveToNext())
				ayaText = (cursor.getString(0));
			cursor.close();
			// The 30-character cut can split a word, so the step below drops everything from the
			// last space. For example, "ab cd ef" becomes "ab cd". Text without a space is kept
			// whole.
			long end = SystemClock.uptimeMillis();

			// trim to the last space
			// It runs only on a text of 30 characters, which may have been cut: a shorter one is the
			// whole ayah and keeps its last word.
			if(ayaText.length() >= 30 && ayaText.lastIndexOf(' ') != -1)
				ayaText = ayaText.substring(0, ayaText.lastIndexOf(' '));
		} catch(SQLiteException e) {
			// Any SQLite error closes and drops the database, so every later call returns its
			// default.
			e.printStackTrace();
			if(this.database != null) {
				database.close();
				database = null;
			}
			return "";
		}

		return ayaText;
	}

	/**
	 * returns the text of a specific ayah
	 *
	 * @param sura the sura of the ayah
	 * @param ayah the ayah number within the sura
	 * @return the ayah's text
	 */
	public final String getVerseText(int sura, int ayah)
	{
		// With no database this returns an empty string.
		if(this.database == null) return "";

		String ayaText = "";
		long start = SystemClock.uptimeMillis();
		try {
			Cursor cursor = this.database.rawQuery("select text from verses where verses match 'sura:" + sura + " ayah:" + ayah + "'", null);

			if(cursor.moveToNext())
				ayaText = (cursor.getString(0));
			cursor.close();
			long end = SystemClock.uptimeMillis();
		} catch(SQLiteException e) {
			e.printStackTrace();
			if(this.database != null) {
				database.close();
				database = null;
			}
			return "";
		}

		return ayaText;
	}

	/**
	 * Returns null when the database is missing or closed. Otherwise the caller owns and must
	 * close the cursor.
	 */
	public final Cursor queryVerses(int type, int number)
	{
		SuraAyah lastSuraAyah = QuranIndex.getStartAyah(type, number);
		SuraAyah endSuraAyah = QuranIndex.getEndAyah(type, number);

		int startIndex = lastSuraAyah.ayah;
		int endIndex = endSuraAyah.ayah;
		Cursor cursor = null;
		if(this.database != null && database.isOpen()) {
			StringBuilder where = new StringBuilder();
			where.append("(");

			int lastSura = lastSuraAyah.sura;
			int endSura = endSuraAyah.sura;

			// A range within one sura needs a single condition. For example, sura 2, ayah 250
			// through sura 4, ayah 10 instead gives (sura=2 and ayah>=250) or (sura=4 and
			// ayah<=10) or (sura>2 and sura<4).
			if(lastSura == endSura) {
				where.append("sura=")
						.append(lastSura)
						.append(" and ayah>=")
						.append(startIndex)
						.append(" and ayah<=")
						.append(endIndex);
			} else {
				where.append("(sura=")
						.append(lastSura)
						.append(" and ayah>=")
						.append(startIndex)
						.append(") or (sura=")
						.append(endSura)
						.append(" and ayah<=")
						.append(endIndex)
						.append(") or (sura>")
						.append(lastSura)
						.append(" and sura<")
						.append(endSura)
						.append(")");
			}
			where.append(")");

			// rowid is exposed as _id, and rows come sorted by sura, then ayah.
			cursor = database.query("verses", new String[] { "rowid as _id", "text", "sura", "ayah" }, where.toString(), null, null, null, "sura,ayah");

		}
		return cursor;
	}

	public static final class Helper extends SQLiteAssetHelper {
		/**
		 * Passes every argument unchanged to SQLiteAssetHelper.
		 */
		public Helper(App app, String dbName, String DB_FILE_NAME, int i)
		{
			super(app, dbName, DB_FILE_NAME, i);
		}
	}
}
