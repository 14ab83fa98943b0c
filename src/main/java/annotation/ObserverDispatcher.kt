/*
 * Routes LiveData emissions to one of several screens, with the constructor's kind choosing how
 * target is cast and how the emitted value is read. Each branch clears a collection owned by the
 * target, refills it from the new value, then refreshes an adapter or advances the screen, so
 * repeated emissions replace data rather than append. The sura progress branch also fills a
 * last-read section of up to three progress buttons from the view model's memorisation statuses.
 */
package annotation

import android.view.View
import androidx.lifecycle.Observer
import app.audio.ClickDispatcher
import app.ayah.match.AyahMatcherFragment
import app.alriren.HifzTrackerFragment
import app.notedb.ProgressObject
import app.progress.SuraJuzListFragment
import app.viewmodel.ReverseLongComparator
import logging.Logger
import org.dranerix.quranmemoriser.App
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.Note
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.data.model.SurahAyahText
import org.dranerix.quranmemoriser.widgets.ProgressButtonView
import quran.QuranIndex
import app.listing.ListBuilder
import viewer.AyahViewHolder2

/**
 * Kinds 0 to 3 each expect a specific target and payload, and any other kind is treated as an
 * AyahViewHolder2. A wrong target fails with ClassCastException, while the List casts are
 * unchecked, so wrong element types only fail when elements are used.
 */
class ObserverDispatcher(val kind: Int, val target: Any): Observer<Any> {
  override fun onChanged(value: Any) {
    when (kind) {
      0 -> {
        val fragment = target as NotesFragment
        val list = value as List<Note>
        val notes = fragment.wordNotes
        notes.clear()
        notes.addAll(list.filter { it.hasContent() })
        val adapter = fragment.adapter
        adapter.notes = notes
        adapter.notifyDataSetChanged()
      }
      1 -> {
        val fragment = target as HifzTrackerFragment
        val list = value as List<MemorisationStatus>
        // suraNumber must be set here, and the index passed is one below it, so sura 1 queries
        // index 0.
        val suraAyahs = QuranIndex.getSuraAyahs(fragment.suraNumber!! - 1)
        // An empty emission leaves the previous statuses in place unless the queried ayah list is
        // itself empty.
        if (list.isNotEmpty() || list.size >= suraAyahs.size) {
          val statuses = fragment.statuses
          statuses.clear()
          statuses.addAll(list)
          fragment.mAdapter.notifyDataSetChanged()
        }
      }
      2 -> {
        val fragment = target as SuraJuzListFragment
        val started = value as List<MemorisationStatus>
        fragment.statuses = started
        fragment.populateItems(started)
        val viewModel = fragment.viewModel.value
        val last = ArrayList<ProgressObject>()
        // Last-read entries come from the view model's own statuses, not from the emitted list; a
        // null value leaves the list empty and hides the section.
        viewModel.memorisationStatuses.value?.let { statuses ->
          last.addAll(ListBuilder.buildBySura(statuses).filter {
            it.primaryProgress + it.secondaryProgress > 0
          })
        }
        // at most three entries for the "last read" section
        val lastRead = last.sortedWith(ReverseLongComparator<ProgressObject>()).subList(0, Math.min(last.size, 3))
        // With five qualifying suras the subList keeps the first three after sorting; with two it
        // keeps both.
        if (lastRead.isEmpty()) {
          fragment.tvLabelLastRead.visibility = View.GONE
          fragment.llRead.visibility = View.GONE
        } else {
          fragment.tvLabelLastRead.visibility = View.VISIBLE
          fragment.llRead.visibility = View.VISIBLE
          // The entry's index picks the child of llRead, so llRead needs at least as many
          // ProgressButtonView children as entries; an entry with a null lastUpdatedStatus leaves
          // its button unchanged.
          lastRead.forEachIndexed { index, progress ->
            val button = fragment.llRead.getChildAt(index) as ProgressButtonView
            val status = progress.lastUpdatedStatus
            if (status != null) {
              val ayah = SuraAyah.fromAbsoluteIndex(status.ayahId)
              val ayahCount = QuranIndex.getAyahCount(progress.position)
              val primaryCount = progress.primaryProgress
              val secondaryCount = progress.secondaryProgress
              val suraName = QuranIndex.getSuraName(App.app, ayah.sura)
              val listener = ClickDispatcher(fragment, 1, ayah)
              button.button.text = suraName
              button.progressBar.max = ayahCount
              // Memorised ayahs are drawn as primary progress and started ayahs as secondary
              // progress, both against the sura's ayah count.
              button.progressBar.progress = primaryCount
              button.progressBar.secondaryProgress = secondaryCount
              button.button.setOnClickListener(listener)
              button.visibility = View.VISIBLE
            }
          }
        }
        // With no adapter set, this refresh does nothing.
        fragment.getRecyclerView().adapter?.notifyDataSetChanged()
      }
      3 -> {
        val fragment = target as AyahMatcherFragment
        val list = value as List<String>
        val ayahs = fragment.correctAnswers
        ayahs.clear()
        ayahs.addAll(list)
        val ayahQueue = fragment.pendingAyahs
        ayahQueue.clear()
        ayahQueue.addAll(list)
        Logger.instance.debug("size: " + ayahs.size)
        // Both collections are refilled with the same strings before nextAyah(true) runs.
        fragment.nextAyah(true)
      }
      else -> {
        val holder = target as AyahViewHolder2
        val list = value as List<SurahAyahText>
        val ayahs = holder.ayahs
        ayahs.clear()
        ayahs.addAll(list)
        Logger.instance.debug("size: " + ayahs.size)
        holder.getListAdapter().notifyDataSetChanged()
      }
    }
  }
}
