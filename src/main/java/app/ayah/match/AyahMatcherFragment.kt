/*
 * Runs an ayah-ordering quiz inside a RecyclerView. On start it reads the page range and mode from
 * the host activity's intent, attaches an adapter over answeredAyahs and has the shared
 * QuizViewModel load that range. Each list that the model's pages emit refills pendingAyahs and
 * correctAnswers, then calls nextAyah(false). nextAyah moves ayahs from pendingAyahs into
 * answeredAyahs and appends a header plus up to three shuffled choices for the next ayah. The
 * adapter reads answeredAyahs directly, so changes appear only after the notifyDataSetChanged at
 * the end of nextAyah.
 */
package app.ayah.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import java.util.Collections
import java.util.LinkedList
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.ui.test.TestActivity
import quiz.RandomUtil
import app.decoration.DividerDecoration
import logging.Logger
import app.util.ThemeColors
import app.widget.DensityUtils
import analytics.Analytics
import app.viewmodel.QuizViewModel
import app.viewmodel.GetPagesByRangeCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import quran.QuranIndex

class AyahMatcherFragment : HiltFragmentBase() {
  /**
   * Backing list of the adapter: ayahs already placed, followed by the current header row and its
   * choice rows.
   */
  private val answeredAyahs = LinkedList<String>()
  val correctAnswers = LinkedList<String>()
  private val optionLabels = LinkedList<String>()
  private var currentAyah: String = ""
  private val candidatePool = LinkedList<String>()
  val pendingAyahs = LinkedList<String>()

  lateinit var recyclerView: RecyclerView
  private var viewModel: QuizViewModel? = null

  /**
   * Index in answeredAyahs of the row holding the correct choice, recomputed at the end of every
   * nextAyah call.
   */
  @JvmField var scrollPosition = 0
  /**
   * Number of choices in the current block (1 to 3); with its header row the block spans
   * correctIndex + 1 rows.
   */
  private var correctIndex = 0
  private var correctPosition = 0
  @JvmField var wrongClicks = 0

  private lateinit var linearLayoutManager: LinearLayoutManager
  private var activity: TestActivity? = null
  private var adapter: AyahAdapter? = null
  private var testMode = 1
  private var pageStart = 1
  private var pageEnd = 1

  override fun onStart() {
    super.onStart()
    // a start on the view set up already (the app back from the background) keeps it as it is
    if (::recyclerView.isInitialized && recyclerView === view) return
    activity = getActivity() as TestActivity?
    viewModel = ViewModelProvider(requireActivity()).get(QuizViewModel::class.java)
    testMode = requireActivity().intent.getIntExtra("test_mode", 1)
    pageStart = requireActivity().intent.getIntExtra("page_start", 1)
    pageEnd = requireActivity().intent.getIntExtra("page_end", 1)
    activity?.setTitle(getString(R.string.ayah_matcher, QuranIndex.getAyahTitle(requireContext(), QuranIndex.getStartAyah(testMode, pageStart), testMode)))
    Logger.d("rangeStart " + pageStart + ", rangeEnd " + pageEnd + ", paging " + testMode + " ")
    Analytics.logTest(testMode, pageStart.toString() + "-" + pageEnd, "Ayah Sequence Matcher")
    // The cast holds because onCreateView returns a bare RecyclerView as the fragment's root view.
    recyclerView = requireView() as RecyclerView
    recyclerView.setHasFixedSize(false)
    recyclerView.setRecycledViewPool(null)
    val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
    // With change animations off, rows rebound after notifyDataSetChanged are redrawn without a
    // cross-fade.
    itemAnimator.supportsChangeAnimations = false
    linearLayoutManager = LinearLayoutManager(requireContext())
    linearLayoutManager.isAutoMeasureEnabled = true
    recyclerView.setLayoutManager(linearLayoutManager)
    DividerDecoration(DensityUtils.dpToPx(14f, requireContext()), ThemeColors.getPrimaryColor(context)).attachTo(recyclerView)
    recyclerView.setPadding(0, DensityUtils.dpToPx(24f, requireActivity()).toInt(), 0, 0)
    // -1 is MATCH_PARENT.
    recyclerView.layoutParams.width = -1
    val ayahAdapter = AyahAdapter(requireContext(), answeredAyahs, testMode, pageStart, AyahSelectionListener(this))
    adapter = ayahAdapter
    recyclerView.setAdapter(ayahAdapter)
    // Each emitted list replaces both the pending and the answer lists, but answeredAyahs is not
    // cleared here.
    viewModel?.pages?.observe(viewLifecycleOwner) { ayahList ->
      pendingAyahs.clear()
      pendingAyahs.addAll(ayahList)
      correctAnswers.clear()
      correctAnswers.addAll(ayahList)
      nextAyah(false)
    }
    viewModel?.let { model ->
      model.scope.launch(block = GetPagesByRangeCoroutine(pageStart, pageEnd, testMode, model, null) as suspend CoroutineScope.() -> Unit)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return RecyclerView(inflater.context, null)
  }

  fun nextAyah(isCorrect: Boolean) {
    // Drops the header and choices appended by the previous call (correctIndex + 1 rows), so the
    // list ends with placed ayahs only; on the first call the list is empty and nothing is
    // removed.
    if (answeredAyahs.size >= correctIndex + 1 && correctIndex >= 0) {
      for (I in 0..correctIndex) {
        answeredAyahs.removeLast()
      }
    }
    // Reached when all but one ayah of correctAnswers are placed; the dialog reports the
    // wrongClicks count.
    if (answeredAyahs.size + 1 == correctAnswers.size) {
      AlertDialog.Builder(requireContext()).run {
        setTitle(getString(R.string.text_ayah_matcher_score))
        setMessage(getString(R.string.text_wrong_clicks) + " " + wrongClicks)
        show()
      }
    }
    // With isCorrect false the head of pendingAyahs is placed directly, as on the first load; with
    // true it stays pending.
    if (pendingAyahs.size > 0 && !isCorrect) {
      answeredAyahs.add(pendingAyahs.first)
      pendingAyahs.removeFirst()
    }
    if (pendingAyahs.size > 0) {
      currentAyah = pendingAyahs.first
      // The pool is empty here because it is cleared after each block, so removing its first
      // element leaves every pending ayah except currentAyah.
      candidatePool.addAll(pendingAyahs)
      candidatePool.removeFirst()
      Collections.shuffle(candidatePool)
      optionLabels.clear()
      optionLabels.add(getString(R.string.text_next_ayah))
      // One choice per available ayah, capped at three: pool sizes 0, 1 and 2 or more give 1, 2
      // and 3 choices.
      correctIndex = if (candidatePool.size == 0) {
        1
      } else {
        if (candidatePool.size == 1) {
          2
        } else {
          3
        }
      }
      correctPosition = RandomUtil.between(correctIndex, 1)
      // Slot correctPosition gets the correct ayah, and every other slot takes the next shuffled
      // distractor from the pool.
      for (option in 1..correctIndex) {
        if (option == correctPosition) {
          optionLabels.add(currentAyah)
        } else if (candidatePool.isEmpty()) {
          Logger.e("Empty option list")
        } else {
          optionLabels.add(candidatePool.first)
          candidatePool.removeFirst()
        }
      }
      candidatePool.clear()
      answeredAyahs.addAll(optionLabels)
    }
    // Example: five ayahs, first call places a1, then appends a header and 3 choices for a2, so
    // size is 5 and correctPosition 2 gives 5 - 4 + 2 = 3, the row of the second choice.
    scrollPosition = answeredAyahs.size - (correctIndex + 1) + correctPosition
    adapter?.notifyDataSetChanged()
  }

  companion object {
    const val NONE = 0
  }
}
