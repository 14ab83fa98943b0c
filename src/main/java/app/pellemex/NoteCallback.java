/*
 * Applies note data to a list row whenever the observed value changes. In kind 0 it goes through
 * every word span of a Pellemex row, looks for a note whose ayah index and word number both match
 * the span's word, sets that span's note-icon flag, and then redraws the Arabic text view. Any
 * other kind puts a single note icon into an ayah row's annotation layout when a note is present.
 */
package app.pellemex;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import app.settings.PellemexSettings;
import app.widget.DensityUtils;
import logging.Logger;
import spans.WordSpan;
import viewer.AyahViewHolder;
import viewer.NoOpClickListener;

/**
 * With kind 0, owner must be a PellemexWordViewHolder and context a WordSpan[]. Any other kind needs
 * an AyahViewHolder and a Context. A mismatch throws ClassCastException.
 */
public final class NoteCallback implements Observer {

    public final int kind;

    public final RecyclerView.ViewHolder owner;

    public final Object context;

    public NoteCallback(RecyclerView.ViewHolder owner, Object context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Object context = this.context;
        RecyclerView.ViewHolder owner = this.owner;
        switch(kind) {
            case 0: {
                PellemexWordViewHolder holder = (PellemexWordViewHolder) owner;
                WordSpan[] spans = (WordSpan[]) context;
                List<Note> notes = (List<Note>) value;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(spans, "$spans");
                Intrinsics.checkNotNull(notes);
                long startTime = System.currentTimeMillis();

                // This is a nested scan, so the cost grows as the number of spans times the number
                // of notes.
                for (WordSpan wordSpan : spans) {
                    SuraAyah suraAyah = new SuraAyah(wordSpan.word.suraNo, wordSpan.word.ayahNo);
                    Note note = null;
                    for (Note candidate : notes) {
                        // A note matches only when its ayah index and a non-null word number both
                        // agree, so a note with no word number never marks a word.
                        if (candidate.note.getAbsoluteIndex() == suraAyah.toAbsoluteIndex()) {
                            Integer wordNo = candidate.note.getWordNo();
                            int pellemexWordNo = wordSpan.word.wordNo;
                            if (wordNo != null && wordNo == pellemexWordNo) {
                                note = candidate;
                                break;
                            }
                        }
                    }
                    // The icon needs the setting to be on, a matching note and content in that
                    // note; a span with no match is set to false, which clears any earlier icon.
                    wordSpan.showNoteIcon = PellemexSettings.showWordAnnotation && note != null && note.hasContent();
                }
                long endTime = System.currentTimeMillis();
                Logger.sink.log("Time word notes " + (endTime - startTime) + "ms");
                holder.arabicTextView.invalidate();
                break;
            }
            default: {
                AyahViewHolder holder = (AyahViewHolder) owner;
                Context context2 = (Context) context;
                Note note = (Note) value;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(context2, "$context");
                // A null note leaves the layout as it is, so an icon added by an earlier call
                // stays in place.
                if (note != null) {
                    ViewGroup annotationLayout = holder.annotationLayout;
                    // Clearing the layout first keeps repeated updates from piling up icons.
                    annotationLayout.removeAllViews();
                    // 5 dp converted to pixels for the screen density; for example, at density 2
                    // this is 10 px.
                    int padding = (int) DensityUtils.dpToPx(5.0F, context2);
                    AppCompatImageView noteIcon = new AppCompatImageView(context2, null);
                    noteIcon.setPadding(padding, 0, padding, 0);
                    noteIcon.setImageResource(R.drawable.note);
                    noteIcon.setColorFilter(ContextCompat.getColor(context2, R.color.color_ayah_issue));
                    annotationLayout.addView(noteIcon);
                    noteIcon.setOnClickListener(new NoOpClickListener());
                }
                break;
            }
        }
    }
}
