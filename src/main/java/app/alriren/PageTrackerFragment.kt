/*
 * Shows a list of JuzAdapter rows in a bare RecyclerView that serves as the fragment's whole view.
 * All setup runs in onStart, so it is redone each time the fragment starts, and a new adapter is
 * built every time. The "juzz" and "category" int extras come from the host activity's intent and
 * default to 1.
 */
package app.alriren

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.widget.DensityUtils

class PageTrackerFragment : HiltTabFragment() {
    lateinit var mAdapter: RecyclerView.Adapter<JuzAdapter.JuzViewHolder>
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var activity: FragmentActivity? = null
    lateinit var recyclerView: RecyclerView
     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = RecyclerView(inflater.context)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        activity = getActivity()
        activity?.setTitle("Page Tracker")
        val juz = activity?.intent?.getIntExtra("juzz", 1)
        val category = activity?.intent?.getIntExtra("category", 1)

        // This cast holds because onCreateView returns a RecyclerView as the root.
        recyclerView = view as RecyclerView

        recyclerView.let {
            it.setHasFixedSize(false)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            linearLayoutManager = LinearLayoutManager(requireContext())
            // Item 0 sits at the bottom and later items stack upward.
            linearLayoutManager.reverseLayout = true
            it.layoutManager = linearLayoutManager
            val padding = DensityUtils.dpToPx(12f, requireActivity()).toInt()
            it.setPadding(0, padding, 0, padding)
            // With clipping off, rows scroll through the 12dp padding instead of being cut off at
            // it.
            it.setClipToPadding(false)
        }


        recyclerView.let {
            mAdapter = JuzAdapter(requireActivity(), juz!!, category!!)
            it.adapter = mAdapter
        }
    }

}
