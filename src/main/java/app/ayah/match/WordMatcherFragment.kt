/*
 * Hosts the word-order exercise in a bare RecyclerView that it creates itself and sets up in
 * onStart. Setup reads the mode and page range from the activity's intent, records the session,
 * styles the list and attaches a WordMatcherAdapter. The adapter holds ayahList itself, so its
 * rows are whatever that list contains when the adapter is notified. Pages for the range are
 * requested by a coroutine launched in the shared view model's scope, and an observer on the
 * model's pages is tied to the view's lifecycle.
 */
package app.ayah.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import annotation.ListObserver
import analytics.Analytics
import logging.Logger
import app.util.ThemeColors
import app.viewmodel.GetPagesByRangeCoroutine
import app.viewmodel.QuizViewModel
import app.widget.DensityUtils
import app.decoration.DividerDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.dranerix.quranmemoriser.ui.test.TestActivity

class WordMatcherFragment : Fragment() {

    companion object {
        @JvmField
        val NO_FLAGS = 0
    }

    lateinit var wordAdapter: WordMatcherAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    var viewModel: QuizViewModel? = null
    @JvmField val ayahList = arrayListOf<String>()
    private var mTest = 1
    private var rangeStart = 1
    private var rangeEnd = 1

    /**
     * All setup runs in onStart, so each start builds a new adapter and launches a new page fetch.
     * That is, each start on a new view: a start on the view set up already keeps it as it is.
     */
    override fun onStart() {
        super.onStart()
        // Skips a second setup while the list is built on the current view; once the view is
        // recreated the check fails and setup runs again.
        if (::recyclerView.isInitialized && recyclerView === view) return
        val activity = this.activity as TestActivity?
        viewModel = ViewModelProvider(requireActivity()).get(QuizViewModel::class.java)


        // Missing extras fall back to mode 1 and the page range 1-1.
        mTest = requireActivity().intent.getIntExtra("test_mode",1)
        rangeStart = requireActivity().intent.getIntExtra("page_start",1)
        rangeEnd = requireActivity().intent.getIntExtra("page_end",1)
        Logger.sink.log(
                    "rangeStart " + rangeStart + ", rangeEnd " + rangeEnd + ", paging "
                            + mTest + " "
                )
        val range = "$rangeStart-$rangeEnd"
        Analytics.trackSession(
            mTest,
            range,
            "Word Sequence Matcher"
        )
        recyclerView = view as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setRecycledViewPool(null)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        linearLayoutManager = LinearLayoutManager(this.context)
        linearLayoutManager.isAutoMeasureEnabled = true

        recyclerView.layoutManager = linearLayoutManager
        DividerDecoration(DensityUtils.dpToPx(14F, this.requireContext()),
                ThemeColors.getPrimaryColor(this.context)).attachTo(recyclerView)

        // 48dp of padding above and below, and with clipToPadding off the rows scroll through the
        // padding instead of being cut at its edge.
        val verticalPadding = DensityUtils.dpToPx(48F, this.requireContext()).toInt()
        recyclerView.setPadding(0, verticalPadding, 0, verticalPadding)
        recyclerView.clipToPadding = false

        // Only rangeStart goes to the adapter; the number of rows comes from the size of ayahList.
        wordAdapter = WordMatcherAdapter(this.requireContext(), ayahList, mTest, rangeStart)
        recyclerView.adapter = wordAdapter

        // Observing with the view's lifecycle owner ties the observer to this view, not to the
        // whole fragment.
        viewModel?.pages?.observe(viewLifecycleOwner, ListObserver(1, this))
        viewModel?.let {
            // The fetch runs in the view model's own scope rather than in a lifecycle scope of
            // this fragment.
            it.scope.launch(block = GetPagesByRangeCoroutine(rangeStart, rangeEnd, mTest, it, null) as suspend CoroutineScope.() -> Unit)
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onStart casts this view to RecyclerView, so the returned view must remain a
        // RecyclerView.
        return RecyclerView(inflater.context)

    }
}
