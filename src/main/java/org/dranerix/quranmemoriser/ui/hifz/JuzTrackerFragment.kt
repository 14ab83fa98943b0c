/*
 * Shows a juz list in a RecyclerView under a tab bar. onCreateView only inflates the layout and
 * finds the two views. onStart redoes all setup on every start: it builds two adapters, resets the
 * tab listener and divider, selects the default tab, lays out the list and attaches the first
 * adapter. Factory builds an instance carrying an int "category" argument.
 */
package org.dranerix.quranmemoriser.ui.hifz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.decoration.DividerDecoration
import app.alriren.HiltHifzFragment
import app.alriren.TabSelectedListener
import app.util.ThemeColors
import app.widget.DensityUtils
import com.google.android.material.tabs.TabLayout
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel

class JuzTrackerFragment : HiltHifzFragment() {

    private val viewModel: QuranViewModel by viewModels()

    private var tabLayout: TabLayout? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var recyclerView: RecyclerView
    lateinit var tabOneAdapter: RecyclerView.Adapter<JuzAdapter.JuzViewHolder>
    lateinit var tabTwoAdapter: RecyclerView.Adapter<JuzAdapter.JuzViewHolder>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_juz_tracker, container, false)

        tabLayout = view?.findViewById(R.id.tabLayout)
        recyclerView = view.findViewById(R.id.recyclerView)

        return view
    }



    override fun onStart() {
        super.onStart()

        activity?.setTitle("Juzz Tracker")

        // With defaultTab at 0, the two adapters receive 1 and 2, and fresh adapters are built on
        // every start.
        tabOneAdapter = JuzAdapter(requireActivity(), defaultTab + 1, viewModel)
        tabTwoAdapter = JuzAdapter(requireActivity(), defaultTab + 2, viewModel)

        // A start after a stop finds the last start's listener and divider still there; they go first.
        tabLayout?.clearOnTabSelectedListeners()
        // Each start adds exactly one decoration, so removing index 0 is enough to leave a single
        // divider.
        if (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        tabLayout?.addOnTabSelectedListener(TabSelectedListener(this))
        // The layout must hold a tab at index defaultTab, or the non-null assertion throws.
        tabLayout?.getTabAt(defaultTab)!!.select()

        recyclerView.setHasFixedSize(false)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // With reverseLayout set, item 0 sits at the bottom and the list fills upward.
        linearLayoutManager = LinearLayoutManager(requireContext()).apply { reverseLayout = true }
        recyclerView.layoutManager = linearLayoutManager

        val dividerColor = ThemeColors.getPrimaryColor(context)
        DividerDecoration(
            DensityUtils.dpToPx(14f, requireContext()),
            dividerColor
        ).attachTo(recyclerView)

        val vertPadding = DensityUtils.dpToPx(12f, requireActivity()).toInt()
        recyclerView.setPadding(0, vertPadding, 0, vertPadding)
        // Items scroll through the padded band instead of being clipped at its edge.
        recyclerView.clipToPadding = false
        recyclerView.adapter = tabOneAdapter

    }


    object Factory {
        @JvmStatic
        fun newInstance(category: Int): JuzTrackerFragment {
            val bundle = Bundle().apply { putInt("category", category) }
            return JuzTrackerFragment().apply { arguments = bundle }
        }
    }

    companion object {
        /**
         * Index of the tab selected on each start; both adapter arguments are derived from it.
         */
        const val defaultTab: Int = 0
    }
}
