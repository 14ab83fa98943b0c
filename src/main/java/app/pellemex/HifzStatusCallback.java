/*
 * Reacts to a new list of memorisation statuses by updating the word spans of one Pellemex row and
 * then redrawing its Arabic text view. For each span in the chosen subset it builds the word's
 * sura-ayah pair and scans the status list for the first entry whose ayah id equals that pair's
 * absolute index. The progress of that entry decides the span's state. The spans are changed in
 * place, so the change becomes visible only through the invalidate calls, and each branch logs how
 * many milliseconds the pass took.
 */
package app.pellemex;

import android.content.res.TypedArray;
import android.view.View;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.data.model.PellemexWord;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import app.settings.PellemexSettings;
import app.util.ThemeColors;
import logging.Logger;
import spans.WordSpan;

/**
 * The value of kind picks the behaviour. With 0, spans whose word is not isTypeOne are hidden
 * when their ayah is in progress. Any other value colours the isTypeOne spans by progress.
 */
public final class HifzStatusCallback implements Observer {

    public final int kind;

    public final PellemexWordViewHolder owner;

    /**
     * The entries of this array are updated in place by onChanged; the array itself is never
     * replaced.
     */
    public final WordSpan[] spans;

    public HifzStatusCallback(PellemexWordViewHolder owner, WordSpan[] spans, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.spans = spans;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        WordSpan[] arraySpan = this.spans;
        PellemexWordViewHolder owner = this.owner;
        switch(kind) {
            case 0:
                // value must be a non-null list of MemorisationStatus; checkNotNull below throws
                // on null.
                List<MemorisationStatus> statuses = (List)value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNull(arraySpan);
                Intrinsics.checkNotNull(statuses);
                long beforeTime = System.currentTimeMillis();


                // Only spans whose word is not isTypeOne are touched in this branch, and the other
                // spans keep whatever state they had.
                ArrayList<WordSpan> filtered = new ArrayList<>();
                for (WordSpan element : arraySpan) {
                    if (!element.word.isTypeOne) {
                        filtered.add(element);
                    }
                }

                for (WordSpan wordSpan : filtered) {
                    PellemexWord word = wordSpan.word;
                    SuraAyah suraAyah = new SuraAyah(word.suraNo, word.ayahNo);
                    // found is reset to null when the iterator runs out, so an ayah with no status
                    // is told apart from a matching one.
                    Object found = null;

                    MemorisationStatus status = null;
                    Iterator iterator = statuses.iterator();
                    // Linear search for the first status whose getAyahId equals the ayah's
                    // absolute index, so the cost grows as spans times statuses.
                    do {
                        if (!iterator.hasNext()) {
                            found = null;
                            break;
                        }
                        found = iterator.next();
                        status = (MemorisationStatus)found;
                    } while (suraAyah.toAbsoluteIndex() != status.getAyahId());
                    MemorisationStatus finalStatus = (MemorisationStatus)found;
                    int index;
                    // An ayah with no status counts as progress 0, which keeps its words shown.
                    if (finalStatus != null) {
                        index = finalStatus.getProgress();
                    } else {
                        index = 0;
                    }

                    // Only progress 1 hides the word; the others show it.
                    wordSpan.isHidden = index == 1;
                }
                // The view must be redrawn for the new isHidden flags to appear on screen.
                View arabicTextView = owner.arabicTextView;
                arabicTextView.invalidate();
                Logger.sink.log("Time hifz status " + (System.currentTimeMillis() - beforeTime) + "ms");
                arabicTextView.invalidate();
                break;
            default:
                List<MemorisationStatus> statusList = (List<MemorisationStatus>)value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(arraySpan, "$spans");
                Intrinsics.checkNotNull(statusList);
                long startTime = System.currentTimeMillis();

                // This branch handles exactly the opposite subset to kind 0: only the isTypeOne
                // spans are coloured.
                ArrayList<WordSpan> selected = new ArrayList<>();
                WordSpan[] spanArray = arraySpan;
                int lengthSpan = spanArray.length;
                int iSpan = 0;
                while(iSpan < lengthSpan) {
                    WordSpan wordSpan = spanArray[iSpan++];
                    if (wordSpan.word.isTypeOne) {
                        selected.add(wordSpan);
                    }
                }

                for (WordSpan wordSpan : selected) {
                    PellemexWord word = wordSpan.word;
                    SuraAyah suraAyah = new SuraAyah(word.suraNo, word.ayahNo);
                    Object statusItems = statusList;
                    Object found = null;
                    MemorisationStatus status = null;

                    Iterator iterator = ((Iterable) statusItems).iterator();
                    do {
                        if (!iterator.hasNext()) {
                            found = null;
                            break;
                        }
                        found = iterator.next();
                        status = (MemorisationStatus)found;
                    } while (suraAyah.toAbsoluteIndex() != status.getAyahId());

                    MemorisationStatus finalStatus = (MemorisationStatus) found;
                    // progress stays null when no status matches, and that null is kept apart from
                    // a real value when hasStatus is set below.
                    Integer progress;
                    if (finalStatus != null) {
                        progress = finalStatus.getProgress();
                    } else {
                        progress = null;
                    }

                    int color;
                    // Progress 1 gives the light primary colour and progress 3 the primary colour.
                    // For example, progress 2 or no status at all falls through to the theme's
                    // textColorLight.
                    if (progress != null && progress.intValue() == 1) {
                        color = ThemeColors.getPrimaryLightColor(owner.context);
                    } else if (progress != null && progress.intValue() == 3) {
                        color = ThemeColors.getPrimaryColor(owner.context);
                    } else {
                        // The attribute is read from the current theme style; getColor returns 0
                        // if the attribute is missing, and recycle frees the TypedArray once the
                        // colour has been read.
                        TypedArray typedArray = owner.context.obtainStyledAttributes(
                                ThemeColors.getThemeResId(), new int[]{R.attr.textColorLight});
                        color = typedArray.getColor(0, 0);
                        typedArray.recycle();
                    }

                    // showHifz holds the setting as it stands during this update.
                    wordSpan.showHifz = PellemexSettings.showHifzStatus;
                    wordSpan.hifzColor = color;
                    // hasStatus is true only for progress 1 or 3, the same two cases that get a
                    // theme colour above.
                    wordSpan.hasStatus = progress != null && (progress.intValue() == 1 || progress.intValue() == 3);
                }
                long endTime = System.currentTimeMillis();
                Logger.sink.log("Time hifz status " + (endTime - startTime) + "ms");
                owner.arabicTextView.invalidate();
                break;
        }
    }
}
