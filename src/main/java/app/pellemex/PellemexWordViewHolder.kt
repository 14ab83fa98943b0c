/*
 * Shows one block of Arabic text whose WordSpans are hidden or revealed according to an ItemType
 * mode. setMode stores the mode and calls applyMemorisationMode. That method first drops the
 * observers on the view model's three LiveData, then re-registers the ones this mode needs, using
 * context as the LifecycleOwner. Tapping a word or ayah number unhides spans for a fixed delay
 * through a Handler before hiding them again. toggleMistake sends issue changes through the shared
 * PellemexViewModel, which must be assigned before any of these run. The text must be a
 * SpannableString, since every method casts it.
 */
package app.pellemex

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import highlight.WordHighlighter
import app.alriren.HifzObserver
import logging.Logger
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.PellemexWord
import org.dranerix.quranmemoriser.data.model.SuraAyah
import quran.QuranIndex
import span.WordMovementMethod
import spans.WordSpan
import app.util.ThemeColors

/**
 * Shows one block of pellemex text and hides or reveals its WordSpans by memorisation mode. It also
 * keeps at most one ayah highlight span on the text.
 */
class PellemexWordViewHolder(
    @JvmField val context: Context,
    view: View,
) : RecyclerView.ViewHolder(view), WordHighlighter {

    @JvmField
    val arabicTextView: TextView = view.findViewById(R.id.tvArabic)

    /**
     * Only setMode writes this field; applyMemorisationMode works from its argument, not from this
     * value.
     */
    @JvmField var memorisationMode: ItemType = ItemType.ItemTypeDivider
    /**
     * One BackgroundColorSpan instance is created lazily and reused, so at most one ayah is
     * highlighted at a time.
     */
    private var highlightSpan: BackgroundColorSpan? = null

    init {
        arabicTextView.movementMethod = WordMovementMethod()
        arabicTextView.gravity = Gravity.CENTER
    }

    /**
     * Must be assigned before toggleMistake or applyMemorisationMode is called, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PellemexViewModel

    /**
     * Toggles the mistake issue on the note of the given word.
     */
    fun toggleMistake(word: PellemexWord) {
        val ayah = SuraAyah(word.suraNo, word.ayahNo)
        val existingNote = viewModel.findOrCreateNote(ayah.toAbsoluteIndex(), word.wordNo)
        // Only present issue ids are collected, so flipping mistake sends the rest of the present
        // set unchanged; for example, [x] becomes [x, mistake], and [x, mistake] becomes [x].
        val currentIssueIds = (existingNote.getPresentIssues()?.map { it.issueId } ?: emptyList()).toMutableList()
        if (currentIssueIds.contains("mistake")) {
            currentIssueIds.remove("mistake")
        } else {
            currentIssueIds.add("mistake")
        }
        // The note's current comment is passed back so that only its issues change.
        viewModel.saveOrCreateNote(existingNote, existingNote.note.comment, currentIssueIds)
    }

    fun onAyahNumberClicked(wordToShow: PellemexWord, spans: Array<WordSpan>) {
        val begin = System.currentTimeMillis()
        // Show all words in this ayah
        val wordSpans = ArrayList<WordSpan>()
        // Spans are collected before any is revealed, so only spans that were hidden at the click
        // are hidden again after the delay.
        for (span in spans) {
            val word = span.word
            // Spans whose word is isTypeOne are left as they are, as are words of other ayahs.
            if (!word.isTypeOne && span.isHidden && word.suraNo == wordToShow.suraNo && word.ayahNo == wordToShow.ayahNo) {
                wordSpans.add(span)
            }
        }
        for (wordSpan in wordSpans) {
            wordSpan.isHidden = false
        }
        arabicTextView.invalidate()
        // The no-argument Handler posts on the calling thread's looper, and 3500 ms later the same
        // spans are hidden again.
        Handler().postDelayed({
            for (wordSpan in wordSpans) {
                wordSpan.isHidden = true
            }
            arabicTextView.invalidate()
        }, 3500)

        Logger.d("Time Ayah number clicked ${System.currentTimeMillis() - begin}ms")
    }

    fun revealWordTemporarily(wordWrapper: PellemexWord, spans: Array<WordSpan>) {
        // A word may be drawn as several glyphs, each with its own span: all hidden ones are shown.
        val wordSpans = spans.filter { ws -> ws.word == wordWrapper && ws.isHidden }
        if (wordSpans.isNotEmpty()) {
            wordSpans.forEach { it.isHidden = false }
            arabicTextView.invalidate()
            Handler().postDelayed({
                wordSpans.forEach { it.isHidden = true }
                arabicTextView.invalidate()
            }, 1600)
        }
    }

    fun applyMemorisationMode(
        memorisationMode: ItemType
    ) {
        val text = arabicTextView.text as SpannableString
        val spans = text.getSpans(0, text.length, WordSpan::class.java)
        // Remove any previous observers
        viewModel.notes.removeObservers(context as LifecycleOwner)
        viewModel.pendingNotes.removeObservers(context)
        viewModel.memorisationStatuses.removeObservers(context)
        when (memorisationMode) {
            ItemType.ItemTypeDivider -> {
                // Divider and Image register the same three observers and show every word.
                observeSpans(spans)
                for (span in spans) {
                    span.isHidden = false
                }
            }
            ItemType.ItemTypeSpacer -> {
                // hide words but keep end of ayes (numbers)
                val begin = System.currentTimeMillis()
                // Spacer hides every span whose word is not isTypeOne and registers no observers.
                val hiddenSpans = spans.filter { !it.word.isTypeOne }
                for (span in hiddenSpans) {
                    span.isHidden = true
                }
                arabicTextView.invalidate()

                Logger.d("Time word hiding ${System.currentTimeMillis() - begin}ms")
            }
            ItemType.ItemTypeLoading -> {
                // Hide all words except ends of ayas and first words
                val begin = System.currentTimeMillis()
                for (span in spans) {
                    // A span stays visible when its word is isTypeOne or is word 1; for example,
                    // words 1 and 2 of an ayah give visible and hidden.
                    span.isHidden = !(span.word.isTypeOne || span.word.wordNo == 1)
                }
                arabicTextView.invalidate()
                Logger.d("Time word hiding ${System.currentTimeMillis() - begin}ms")
            }
            ItemType.ItemTypeImage -> {
                observeSpans(spans)
                for (span in spans) {
                    span.isHidden = false
                }
            }
            ItemType.ItemTypeText -> {
                // Text mode leaves the spans as they are and observes only memorisationStatuses.
                viewModel.memorisationStatuses.observe(context as LifecycleOwner, HifzStatusCallback(this, spans, 0))
            }
        }
        arabicTextView.invalidate()
    }

    private fun observeSpans(spans: Array<WordSpan>) {
        val notesLifeCycle = context as LifecycleOwner
        // All three observers get this holder and the same spans array, so they act on the spans
        // that were current when the mode was applied.
        viewModel.notes.observe(notesLifeCycle, NoteCallback(this, spans, 0))
        viewModel.pendingNotes.observe(notesLifeCycle, HifzObserver(this, 2, spans))
        viewModel.memorisationStatuses.observe(notesLifeCycle, HifzStatusCallback(this, spans, 1))
    }

    /**
     * WordHighlighter callbacks that this holder leaves empty.
     */
    override fun onReset() {}
    override fun scrollToPosition(sura: Int, ayah: Int, paging: Int) {}
    override fun highlightPlaying() {}
    override fun clearPlaying() {}

    /**
     * currentAyah reads this through QuranIndex.getStartAyah.
     */
    var ayahIndex = 1

    override fun currentAyah(): SuraAyah {
        return QuranIndex.getStartAyah(2, ayahIndex)
    }

    /**
     * Clears the highlight for an ayah.
     */
    override fun clearHighlight() {
        if (highlightSpan != null) {
            // Remove existing highlight
            val text = arabicTextView.text as SpannableString
            // The span reference is kept, so the next highlightAyah reuses this instance.
            text.removeSpan(highlightSpan)
            arabicTextView.invalidate()
        }
    }

    /**
     * Highlights an ayah.
     */
    override fun highlightAyah(suraNo: Int, ayahNo: Int) {
        val text = arabicTextView.text as SpannableString
        val spans = text.getSpans(0, text.length, WordSpan::class.java)
        // Matches every span of the given sura and ayah, in the order getSpans returns them.
        val spansForAyah = spans.filter { ws -> ws.word.suraNo == suraNo && ws.word.ayahNo == ayahNo }
        if (spansForAyah.isEmpty()) {
            Logger.w("Hightlighting failed. No spans found for $suraNo:$ayahNo")
        } else {
            val startIndex = text.getSpanStart(spansForAyah.first())
            // The highlight runs from the start of the first matching span to the end of the last
            // one; spans at 10–15 and 16–22 give a highlight over 10–22.
            val endIndex = text.getSpanEnd(spansForAyah.last())
            if (highlightSpan == null) {
                highlightSpan = BackgroundColorSpan(ThemeColors.getPrimaryLightColor(context))
            } else {
                // Remove existing highlight
                text.removeSpan(highlightSpan)
            }
            text.setSpan(highlightSpan, startIndex, endIndex, 0)
            arabicTextView.invalidate()
        }
    }

    /**
     * Stores the mode, then rebuilds span visibility and observers for it.
     */
    override fun setMode(memorisationMode: ItemType) {
        this.memorisationMode = memorisationMode
        applyMemorisationMode(memorisationMode)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
