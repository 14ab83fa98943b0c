/*
 * Checks quran.db and the static index against known places in the Quran text. It covers the
 * verses of a page, a juz and a hizb quarter, snippets and the defaults when no database is open,
 * and page 604's word lines against its ayah texts. It also checks the line count per page and the
 * round trip between sura:ayah and an absolute index. Every check on quran.db opens the database
 * through quranText(), and span() reduces each cursor to its first ayah, last ayah and size, so
 * one assertEquals compares a whole range.
 */
package org.dranerix.quranmemoriser

import android.database.Cursor
import app.notedb.DatabaseHolder
import app.notedb.QuranTextDb
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quran.AyahCounts
import quran.QuranIndex

@RunWith(RobolectricTestRunner::class)
class QuranDataTest {
    private val app = RuntimeEnvironment.getApplication() as App

    /** quran.db opened as App opens it: copied from the assets into the external files directory. */
    private fun quranText() = QuranTextDb().apply {
        // setForcedUpgrade is called before writableDatabase is read, because reading that
        // property is what opens the database; the store then uses whatever is in its database
        // field, which a test may later set to null.
        val helper = QuranTextDb.Helper(app, "quran.db", app.getExternalFilesDir(null)!!.absolutePath, 7)
        helper.setForcedUpgrade()
        database = helper.writableDatabase
    }

    /** First ayah, last ayah and row count of a cursor over (_id, text, sura, ayah). */
    private fun span(c: Cursor): Triple<SuraAyah, SuraAyah, Int> = c.use {
        // Columns 2 and 3 hold sura and ayah; the cursor must have at least one row, and use
        // closes it only after the count is read into the Triple.
        it.moveToFirst()
        val first = SuraAyah(it.getInt(2), it.getInt(3))
        it.moveToLast()
        Triple(first, SuraAyah(it.getInt(2), it.getInt(3)), it.count)
    }


    @Test
    fun queryVersesReturnsTheAyahsOfAPageAJuzAndAHizbQuarter() {
        val store = quranText()
        // Page 22 holds 2:142 to 2:145, one row per ayah, so four rows.
        assertEquals(Triple(SuraAyah(2, 142), SuraAyah(2, 145), 4), span(store.queryVerses(2, 22)!!))
        // juz 30 runs over 37 suras: 78:1 to 114:6
        assertEquals(Triple(SuraAyah(78, 1), SuraAyah(114, 6), 564), span(store.queryVerses(3, 30)!!))
        // the 20th hizb quarter runs from the end of sura 2 into sura 3
        assertEquals(Triple(SuraAyah(2, 283), SuraAyah(3, 14), 18), span(store.queryVerses(4, 20)!!))
    }

    @Test
    fun snippetIsCutAtItsLastSpaceAndAMissingDatabaseGivesTheDefaults() {
        val store = quranText()
        val text = store.getVerseText(2, 255)
        val snippet = store.getVerseSnippet(2, 255)
        // The snippet is the first 30 characters cut back to the last space inside them, so a word
        // cut at character 30 is dropped whole rather than split; the verse text must be at least
        // 30 characters long for substring to succeed.
        assertEquals(text.substring(0, 30).substringBeforeLast(' '), snippet)
        // With no database the store answers with fixed values instead of failing: an empty text,
        // a single space as the snippet, and null from queryVerses.
        store.database = null
        assertEquals("", store.getVerseText(2, 255))
        assertEquals(" ", store.getVerseSnippet(2, 255))
        assertNull(store.queryVerses(1, 1))
    }

    @Test
    fun pageLinesSpellTheWordsOfTheirAyahsAndMarkEachAyahEnd() {
        val db = DatabaseHolder.Helper(app).writableDatabase
        // LinkedHashMap keeps the words in the order their rows arrived, so joining the values
        // later follows the page's reading order.
        val words = LinkedHashMap<Triple<Int, Int, Int>, StringBuilder>()
        val ends = HashSet<SuraAyah>()
        db.rawQuery("select * from lines where page = 604", null).use {
            while (it.moveToNext()) {
                // by column: 2 sura, 3 ayah, 5 line type (1 text), 6 glyph, 7 word type, 8 word
                if (it.getInt(5) != 1) continue
                // A row with word type 1 marks the end of its ayah; every other text row adds one
                // glyph to its word, and the glyph column holds a number that becomes a single
                // character.
                if (it.getInt(7) == 1) ends.add(SuraAyah(it.getInt(2), it.getInt(3)))
                else words.getOrPut(Triple(it.getInt(2), it.getInt(3), it.getInt(8))) { StringBuilder() }
                    .append(it.getString(6).toInt().toChar())
            }
        }
        val store = quranText()
        // All the ayahs of suras 112 to 114, which make up page 604, with counts taken from
        // AyahCounts.perSura, indexed from 0.
        val ayahs = (112..114).flatMap { s -> (1..AyahCounts.perSura[s - 1]).map { SuraAyah(s, it) } }
        // Words are trimmed and joined with single spaces so they compare with the verse texts
        // joined the same way.
        assertEquals(ayahs.joinToString(" ") { store.getVerseText(it.sura, it.ayah) }, words.values.joinToString(" ") { it.trim() })
        // Set equality means every ayah on the page has an end mark and no other ayah does.
        assertEquals(ayahs.toSet(), ends)
    }

    @Test
    fun pagesHaveNoMoreLinesThanThePageAdapterShows() {
        val db = DatabaseHolder.Helper(app).writableDatabase
        fun lines(pages: String) = db.rawQuery("select max(line) from lines where page $pages", null)
            .use { it.moveToFirst(); it.getInt(0) }
        assertEquals(listOf(8, 8, 15), listOf(lines("= 1"), lines("= 2"), lines("> 2")))
    }

    @Test
    fun suraAyahRoundTripsFirstAndLastAyahOfEverySura() {
        for (sura in 1..114) {
            for (ayah in listOf(1, AyahCounts.perSura[sura - 1])) {
                val index = SuraAyah(sura, ayah).toAbsoluteIndex()
                assertEquals(SuraAyah(sura, ayah), SuraAyah.fromAbsoluteIndex(index))
            }
        }
        // The last ayah maps to 6236, the number of ayahs in the Quran.
        assertEquals(6236, SuraAyah(114, 6).toAbsoluteIndex())
    }

    @Test
    fun unitsHoldTheAyahsBetweenTheirStarts() {
        // page 22 opens with 2:142, which also opens juz 2 and its first hizb quarter (the 9th)
        assertEquals(22, QuranIndex.toIndex(2, 2, 142))
        // Unit type 2 is the page, so 2:141, the ayah before page 22 opens, still belongs to page
        // 21.
        assertEquals(21, QuranIndex.toIndex(2, 2, 141))
        // Type 3 is the juz and type 4 the hizb quarter.
        assertEquals(2, QuranIndex.toIndex(3, 2, 142))
        assertEquals(9, QuranIndex.toIndex(4, 2, 142))
        // Juz 1 ends on the ayah just before juz 2's first ayah.
        assertEquals(SuraAyah(2, 141), QuranIndex.getEndAyah(3, 1))
        // juz 4 starts at 3:93, the second ayah of page 62: that page counts as juz 4
        assertEquals(SuraAyah(3, 93), QuranIndex.getStartAyah(3, 4))
        // A page counts as the juz that starts on it, even when that juz starts partway down the
        // page.
        assertEquals(4, QuranIndex.getJuzOfPage(62))
        assertEquals(3, QuranIndex.getJuzOfPage(61))
        assertEquals(SuraAyah(114, 6), QuranIndex.getEndAyah(4, 240))
        // The four numbers are the start sura and ayah, then the end sura and ayah: page 49 runs
        // from 2:283 to 2:286.
        assertEquals(listOf(2, 283, 2, 286), QuranIndex.getPageBounds(49).toList())
    }
}
