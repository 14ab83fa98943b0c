/*
 * Builds its whole view as a bare RecyclerView and fills it in two passes: first a status of 0 for
 * every ayah on the page, then, each time the database query over the page's absolute range emits,
 * the saved statuses merged over those placeholders. statuses is the one list that both this
 * fragment and HifzTrackerAdapter read, so it is cleared and refilled in place and the adapter is
 * told to redraw everything. The observer is tied to viewLifecycleOwner, so it stops when the view
 * is destroyed.
 */
package app.alriren

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DeviceIdentity
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel
import quran.QuranIndex

/**
 * The ayahs of the page that HifzTrackerActivity was opened for (extra "page"), one row each with
 * its memorisation status. A changed status is saved through ViewModelStatusListener.
 */
class HifzTrackerFragment : HiltBaseFragment() {

    @JvmField
    val viewModel: Lazy<QuranViewModel> = viewModels()

    /** The sura of the page's first ayah, counted from 1. */
    @JvmField
    var suraNumber: Int? = null

    /** The rows shown; the adapter holds this same list. */
    @JvmField
    val statuses = ArrayList<MemorisationStatus>()

    lateinit var mAdapter: HifzTrackerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page numbers in the extra count from 1, with 1 as the default, while getPageAyahs takes
        // an index from 0, so page 3 asks for index 2.
        val page = requireActivity().intent.getIntExtra("page", 1)
        val pageAyahs = QuranIndex.getPageAyahs(page - 1)
        suraNumber = pageAyahs.first().sura
        // Every ayah of the page starts as not memorised, until its saved status is loaded.
        val userId = DeviceIdentity.deviceUuid(requireContext())
        val unsaved = pageAyahs.map { MemorisationStatus(userId, it.toAbsoluteIndex(), 0) }
        statuses.addAll(unsaved)

        mAdapter = HifzTrackerAdapter(requireActivity(), statuses, ViewModelStatusListener(this))
        val recyclerView = view as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        viewModel.value.database.statusDao()
            .getStatusesInRange(pageAyahs.first().toAbsoluteIndex(), pageAyahs.last().toAbsoluteIndex())
            .observe(viewLifecycleOwner) { saved ->
                // A saved status takes the place of its ayah's row, so every ayah keeps a row.
                val rows = unsaved.map { row -> saved.firstOrNull { it.ayahId == row.ayahId } ?: row }
                // Cleared and refilled in place because the adapter holds this same list object;
                // e.g. a page of 7 ayahs with 2 saved gives 7 rows, 2 from the database and 5
                // placeholders.
                statuses.clear()
                statuses.addAll(rows)
                mAdapter.notifyDataSetChanged()
            }
    }
}
