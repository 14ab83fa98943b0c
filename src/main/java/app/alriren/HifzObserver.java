/*
 * Serves three uses in one LiveData observer class, where kind decides how target and extra are
 * cast and what the new value means. Kind 0 shows a memorisation status in a chip group and keeps
 * it in a shared ref. Kind 1 puts spannable ayah text into a word view holder and wires each word
 * span's tap listener. Any other kind marks the word spans whose ayah has a note and then redraws
 * the text. A kind paired with the wrong target or extra fails with a ClassCastException at the
 * first cast.
 */
package app.alriren;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import logging.Logger;
import app.pellemex.ItemType;
import app.pellemex.PellemexWordViewHolder;
import app.pellemex.WordTapListener;
import app.settings.PellemexSettings;
import spans.WordSpan;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.data.model.PellemexWord;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

// Shared observer; kind selects status chips, word spans or ayah note markers.
public final class HifzObserver implements Observer {

    public final int kind;
    public final Object target;
    public final Object extra;

    public HifzObserver(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0: {
                Ref.ObjectRef statusRef = (Ref.ObjectRef) target;
                ChipGroup chipGroup = (ChipGroup) extra;
                MemorisationStatus memorisationStatus = (MemorisationStatus) value;
                int defaultIndex = StatusChooserDialog.DEFAULT_INDEX;
                // A null status checks Not memorised without touching the ref, so the ref keeps
                // its earlier value.
                if (memorisationStatus != null) {
                    statusRef.element = memorisationStatus;
                    // Progress codes are 0, 1 and 3; any other value, such as 2, clears every
                    // chip.
                    switch (memorisationStatus.getProgress()) {
                        case 0:
                            chipGroup.check(R.id.rbNotMemorised);
                            break;
                        case 1:
                            chipGroup.check(R.id.rbInProgress);
                            break;
                        case 3:
                            chipGroup.check(R.id.rbDone);
                            break;
                        default:
                            chipGroup.clearCheck();
                            break;
                    }
                } else {
                    chipGroup.check(R.id.rbNotMemorised);
                }
                break;
            }
            case 1: {
                PellemexWordViewHolder pellemexWordViewHolder = (PellemexWordViewHolder) target;
                ItemType memorisationMode = (ItemType) extra;
                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) value;
                int initialState = PellemexWordViewHolder.INITIAL_STATE;
                pellemexWordViewHolder.arabicTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                // Spans are read back from the same builder after setText, and each gets a
                // WordTapListener that holds the view holder and the full span array.
                WordSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), WordSpan.class);
                Intrinsics.checkNotNull(spans);
                for (WordSpan span : spans) {
                    span.tapListener = new WordTapListener(pellemexWordViewHolder, spans);
                }
                pellemexWordViewHolder.applyMemorisationMode(memorisationMode);
                break;
            }
            default: {
                PellemexWordViewHolder pellemexWordViewHolder = (PellemexWordViewHolder) target;
                WordSpan[] wordSpans = (WordSpan[]) extra;
                List<Note> notes = (List<Note>) value;
                int initialState = PellemexWordViewHolder.INITIAL_STATE;
                // A null note list throws here instead of clearing the markers.
                Intrinsics.checkNotNull(notes);
                long startMillis = System.currentTimeMillis();
                for (WordSpan wordSpan : wordSpans) {
                    PellemexWord pellemexWord = wordSpan.word;
                    SuraAyah suraAyah = new SuraAyah(pellemexWord.suraNo, pellemexWord.ayahNo);
                    Note note = null;
                    // This is a linear scan for each span, spans times notes comparisons in all. A
                    // note matches when its ayah id equals the ayah's absolute index.
                    for (Note candidate : notes) {
                        if (candidate.note.getAbsoluteIndex() == suraAyah.toAbsoluteIndex()) {
                            note = candidate;
                            break;
                        }
                    }
                    // A span is marked only when annotations are on in settings and its ayah has a
                    // note with content; otherwise hasNote is reset to false, so stale marks are
                    // cleared.
                    wordSpan.hasNote = PellemexSettings.showAyahAnnotation && note != null && note.hasContent();
                }
                Logger.instance.log("Time ayah notes " + (System.currentTimeMillis() - startMillis) + "ms");
                // The text is not set again; invalidate redraws it with the new flags.
                pellemexWordViewHolder.arabicTextView.invalidate();
                break;
            }
        }
    }
}
