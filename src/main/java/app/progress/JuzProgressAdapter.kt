/*
 * Lists one row per juz, showing the juz label, the sura name at the juz's first ayah and that
 * ayah's text. A progress bar is added when progressList holds an entry for that juz. Entries are
 * matched by their 1-based position, and the bar's maximum is the number of ayahs the juz spans.
 * Rows use the main_hizb_juz_page_row layout and an AyahViewHolder built with kind 3 and the batch
 * update listener.
 */
package app.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.alriren.BatchUpdateDialogFragment
import app.notedb.ProgressObject
import quran.QuranIndex
import org.dranerix.quranmemoriser.App
import org.dranerix.quranmemoriser.R

class JuzProgressAdapter(
    private val context: Context,
    private val progressList: ArrayList<ProgressObject>,
    private val batchUpdateListener: BatchUpdateDialogFragment.Listener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int =
        QuranIndex.getCount(QuranIndex.JUZ)

    /**
     * The id is the adapter position itself.
     */
    override fun getItemId(id: Int): Long = id.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AyahViewHolder

        val quranStore = App.app.quranStore
        // page holds position + 1, the juz number used for every lookup below.
        val page = position + 1
        val juz = QuranIndex.getStartAyah(QuranIndex.JUZ, page)
        val juzText = context.getString(R.string.juz2_description, page, "")
        viewHolder.numberText.text = juzText

        val suraId = juz.sura
        val ayahid = juz.ayah
        val suraName: String = QuranIndex.getSuraName(context, suraId, ayahid)
        viewHolder.suraText.text = suraName

        val arabicText = quranStore.getVerseText(suraId, ayahid)
        viewHolder.arabicText.text = arabicText

        // A linear search; if no entry has this juz number, the bar is hidden.
        val progressItem = progressList.firstOrNull { it.position == page }

        val seekbar = viewHolder.progressBar
        if (progressItem != null) {
            val suraIndex = QuranIndex.getStartAyah(QuranIndex.JUZ, page).toAbsoluteIndex()
            // The span is inclusive: absolute start 149 and end 259 give 259 - 149 + 1 = 111
            // ayahs.
            val ayaCount = QuranIndex.getEndAyah(QuranIndex.JUZ, page)
                .toAbsoluteIndex() - suraIndex + 1
            seekbar.max = ayaCount
            seekbar.progress = progressItem.primaryProgress
            seekbar.secondaryProgress = progressItem.secondaryProgress
            seekbar.visibility = View.VISIBLE
        } else {
            // Setting GONE also clears a bar that a recycled row showed for an earlier juz.
            seekbar.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.main_hizb_juz_page_row, parent, false)// inflate manually
        return AyahViewHolder(view, 3, batchUpdateListener)
    }
}
