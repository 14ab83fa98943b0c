/*
 * Binds each page row with its label, plus the sura name and Arabic text of the page's first ayah.
 * A progress bar is shown when progressList has an entry whose position equals the 1-based page.
 * The juz of that first ayah, found with QuranIndex.toIndex, drives the optional suffix. The
 * suffix's local page number is counted from SuraCounts.juzStartPages. Every bind writes the page
 * label to the Logger sink.
 */
package app.progress

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.alriren.BatchUpdateDialogFragment
import logging.Logger
import app.notedb.ProgressObject
import quran.QuranIndex
import quran.SuraCounts
import app.settings.ArabicText
import app.settings.PellemexSettings
import app.util.SpanFactory
import org.dranerix.quranmemoriser.App
import org.dranerix.quranmemoriser.R

/**
 * Rows are one per section of kind 2, numbered from 1. Outside the default pellemex mode each row
 * gets a gray juz and local-page suffix.
 */
class PageProgressAdapter(
    private val context: Context,
    private val progressList: ArrayList<ProgressObject>,
    private val batchUpdateListener: BatchUpdateDialogFragment.Listener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Logged once for each adapter instance.
        Logger.sink.log("tab PageAdapter")
    }

    private val inflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int =
        QuranIndex.getCount(QuranIndex.PAGE)

    override fun getItemId(id: Int): Long = id.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AyahViewHolder

        val page = position + 1
        val quranSura = QuranIndex.getStartAyah(QuranIndex.PAGE, page)
        val pageText = SpannableStringBuilder()

        pageText.append(context.getString(R.string.page_description,page))
        Logger.sink.log("" + context.getString(R.string.page_description,page))

        val suraIdForOffsetCheck = quranSura.sura
        val ayaIdForOffsetCheck = quranSura.ayah
        // The juz comes from the page's first ayah, so a page that starts in one juz is labelled
        // with that juz even if it ends in the next.
        val juzNumberForVerification = QuranIndex.toIndex(QuranIndex.JUZ, suraIdForOffsetCheck, ayaIdForOffsetCheck)

        // Row 0 never gets the suffix, even outside the default mode.
        if(!PellemexSettings.isDefaultMode() && position != 0) {
            val juzData= SpannableStringBuilder()
            juzData.append(" (")
            juzData.append(context.getString(R.string.juz2_description, juzNumberForVerification, ""))

            // Gives the 1-based page within the juz: if the juz's start entry were 22, page 25
            // would give 25 + 1 - 22 = 4.
            var localPageNumInJuz = page + 1 - SuraCounts.juzStartPages[juzNumberForVerification - 1]
            // Juz 1 is counted one page lower in every pellemex mode other than 1.
            if (juzNumberForVerification == 1 && PellemexSettings.pellemexMode != 1) {
                localPageNumInJuz--
            }
            juzData.append(context.getString(R.string.juzpage_description, localPageNumInJuz))
            juzData.append(" )")
            // The whole suffix, from the opening to the closing parenthesis, is gray, while the
            // page label before it keeps normal styling.
            pageText.append(SpanFactory.createGraySpan(juzData.toString()))
        }
        viewHolder.numberText.text = pageText

        val suraId = quranSura.sura
        val ayahid = quranSura.ayah

        val suraName: String = QuranIndex.getSuraName(context, suraId, ayahid)
        viewHolder.suraText.text = suraName

        val arabicText = App.app.quranStore.getVerseText(suraId, ayahid)
        // Unlike the juz list, the verse text here is passed through ArabicText.format.
        viewHolder.arabicText.text = ArabicText.format(arabicText)

        val progressItem = progressList.firstOrNull { it.position == page }

        val seekbar = viewHolder.progressBar
        if (progressItem != null) {
            // The bar's maximum is the number of ayahs getPageAyahs returns for the zero-based
            // position, while the entry lookup above uses the 1-based page.
            val ayaCount = QuranIndex.getPageAyahs(position).size
            seekbar.max = ayaCount
            seekbar.progress = progressItem.primaryProgress
            seekbar.secondaryProgress = progressItem.secondaryProgress
            seekbar.visibility = View.VISIBLE
        } else {
            // Setting GONE also clears a bar left on a recycled row.
            seekbar.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.main_hizb_juz_page_row, parent, false)// inflate manually
        // AyahViewHolder is built with kind 2 here, against kind 3 in the juz list.
        return AyahViewHolder(view, 2, batchUpdateListener)
    }
}
