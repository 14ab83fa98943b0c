/*
 * Runs when a word note is saved. It turns the chosen word issue ids into display names, logs
 * those names as a "word" analytics event, and then asks the view model to save or create the note
 * with the comment and the raw ids.
 */
package app.pellemex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.Note;

import analytics.Analytics;

public final class WordNoteSaveAction extends Lambda implements Function3 {

    public final Note note;

    public final PellemexWordViewHolder owner;

    public WordNoteSaveAction(PellemexWordViewHolder owner, Note note) {
        super(3);
        this.owner = owner;
        this.note = note;
    }

    @Override
    public final Object invoke(Object comment, Object selectedIssue, Object ayahProgress) {
        String comment2 = (String) comment;
        List selectedWordIssues = (List) selectedIssue;
        Integer ayahProgress2 = (Integer) ayahProgress;
        Intrinsics.checkNotNullParameter(comment2, "comment");
        Intrinsics.checkNotNullParameter(selectedWordIssues, "selectedIssues");

        PellemexWordViewHolder owner = this.owner;
        // The ids and names are paired by position, so the two resource arrays must be in the same
        // order; zip stops at the shorter array.
        String[] wordIssueIds = owner.context.getResources().getStringArray(R.array.wordIssueIds);
        Intrinsics.checkNotNullExpressionValue(wordIssueIds, "getStringArray(...)");
        String[] wordIssues = owner.context.getResources().getStringArray(R.array.wordIssueNames);
        Intrinsics.checkNotNullExpressionValue(wordIssues, "getStringArray(...)");

        // maps the selected issue ids to their display names
        Map zipped = MapsKt.toMap(ArraysKt.zip(wordIssueIds, wordIssues));
        ArrayList selected = new ArrayList<>(selectedWordIssues.size());
        for (Iterator iterator = ((Iterable) selectedWordIssues).iterator(); iterator.hasNext();) {
            String selectedId = (String) iterator.next();
            // An id with no name adds the text "null", so the logged list keeps one entry for each
            // chosen id.
            selected.add(String.valueOf(zipped.get(selectedId)));
        }
        // The event is logged before the save, so it is still recorded if the save call throws.
        Analytics.logEvent("word", selected);

        owner.getViewModel().saveOrCreateNote(this.note, comment2, selectedWordIssues);
        return Unit.INSTANCE;
    }
}
