/*
 * Shows one viewer unit as a scrolling list of ayah rows and tracks two ayahs in it: the one to
 * scroll to and the one being recited. setData must run before getListAdapter. It swaps in the
 * unit's QuranUnicodeViewModel and starts a load only while its texts are still null. It also arms
 * a pending scroll, which the adapter's onChanged callback completes once the target row exists.
 * The recited ayah is marked on rows already on screen through markRows, and on rows laid out
 * later through the attach listener.
 */
package viewer

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import annotation.ObserverDispatcher
import app.pellemex.ItemType
import app.viewmodel.QuranUnicodeViewModel
import app.viewmodel.SetSuraBySectionCoroutine
import app.viewmodel.SetSuraUnicodeCoroutine
import highlight.WordHighlighter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.data.model.SurahAyahText
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import quran.QuranIndex

/**
 * One page of the viewer's list view (fragment_viewer): the ayahs of a sura, page, juz or hizb
 * quarter in its own list, loaded through a QuranUnicodeViewModel that the activity keeps per unit.
 */
class AyahViewHolder2(view: View, pool: RecyclerView.RecycledViewPool) :
    RecyclerView.ViewHolder(view), WordHighlighter, AyahListHost {

    /**
     * Construction throws ClassCastException unless the view was inflated with a ViewerActivity
     * context.
     */
    override val activity = view.context as ViewerActivity
    val ayahs = ArrayList<SurahAyahText>()
    private val recyclerView: RecyclerView = view.findViewById(R.id.rvAyahs)
    private val observer = ObserverDispatcher(4, this)
    private var viewModel: QuranUnicodeViewModel? = null
    /**
     * Null until the first setData, so getListAdapter throws before then.
     */
    private var listAdapter: ViewerAyahAdapter? = null

    // The ayah asked for; the list scrolls to it once its rows are there.
    private var shown = SuraAyah(1, 1)
    /**
     * Stays true until scrollToShown finds the ayah in ayahs. A request made before the rows load
     * is therefore kept and retried on every onChanged.
     */
    private var scrollPending = false
    // The ayah being recited: its row is marked (activated, which its background shows) on screen.
    private var recited: SuraAyah? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The pool is shared with other pages, so a recycled row can arrive still activated from
        // another page; re-marking each row as it attaches resets that.
        recyclerView.setRecycledViewPool(pool)
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) = mark(view)
            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    private fun mark(row: View) {
        // getChildAdapterPosition gives -1 for a row without an adapter position, which the
        // indices check turns into not activated. When recited is null the comparison is false for
        // every row.
        val position = recyclerView.getChildAdapterPosition(row)
        row.isActivated = position in ayahs.indices && SuraAyah(ayahs[position].sura, ayahs[position].ayah) == recited
    }

    private fun markRows() {
        for (i in 0 until recyclerView.childCount) mark(recyclerView.getChildAt(i))
    }

    fun getListAdapter(): ViewerAyahAdapter = listAdapter!!

    /** Shows the unit of the paging kind that holds sura:ayah, at that ayah. */
    fun setData(sura: Int, ayah: Int, paging: Int) {
        val index = QuranIndex.toIndex(paging, sura, ayah)
        // Detaching from the previous unit's LiveData keeps its later updates from reaching this
        // page once it is rebound.
        viewModel?.surahTexts?.removeObserver(observer)
        // Keying by paging kind and unit index gives each unit its own model in the activity's
        // store. A page rebound to a unit seen before reuses its texts and skips the load below.
        val model = ViewModelProvider(activity).get("$paging:$index", QuranUnicodeViewModel::class.java)
        viewModel = model
        // ayahs is cleared in place because the same list object is handed to the new adapter.
        ayahs.clear()
        val adapter = ViewerAyahAdapter(model, activity, ayahs, paging, index, AyahListHost.AyahClickHandler(this))
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (scrollPending) scrollToShown()
            }
        })
        listAdapter = adapter
        recyclerView.adapter = adapter
        // The target and the pending flag are set before observing, since observe can deliver an
        // existing value at once and that change must find the scroll armed.
        shown = SuraAyah(sura, ayah)
        scrollPending = true
        model.surahTexts.observe(activity, observer)
        if (model.surahTexts.value == null) {
            // Paging kind 1 loads by sura number; every other kind loads by its unit index.
            val load = if (paging == 1) SetSuraUnicodeCoroutine(sura, model, null) else SetSuraBySectionCoroutine(paging, index, model, null)
            model.scope.launch(block = load as suspend CoroutineScope.() -> Unit)
        }
    }

    private fun scrollToShown() {
        // Example: with rows for sura 2 from ayah 1 and shown 2:5, position is 4, so that row goes
        // to the top. If 2:5 is not in the list yet, the result is -1 and the scroll stays
        // pending.
        val position = ayahs.indexOfFirst { it.sura == shown.sura && it.ayah == shown.ayah }
        if (position >= 0) {
            scrollPending = false
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }

    override fun scrollToPosition(sura: Int, ayah: Int, paging: Int) {
        shown = SuraAyah(sura, ayah)
        scrollPending = true
        scrollToShown()
    }

    override fun highlightAyah(suraNo: Int, ayahNo: Int) {
        recited = SuraAyah(suraNo, ayahNo)
        scrollToPosition(suraNo, ayahNo, 0)
        markRows()
    }

    /** The first ayah on screen, or the one asked for while the list has not got there yet. */
    override fun currentAyah(): SuraAyah {
        val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, so an empty list also
        // answers with shown.
        if (scrollPending || first !in ayahs.indices) return shown
        return SuraAyah(ayahs[first].sura, ayahs[first].ayah)
    }

    /** The rows are drawn again, with the settings as they are now. */
    override fun setMode(memorisationMode: ItemType) {
        listAdapter?.notifyDataSetChanged()
    }

    override fun onReset() {}
    override fun highlightPlaying() {}
    override fun clearPlaying() {}
    override fun clearHighlight() {
        recited = null
        markRows()
    }
}
