/*
 * Runs when an ayah note is saved, taking a comment, a list of chosen issue ids and an optional
 * progress value. It first hands the note, comment and ids to the view model. If a progress value
 * came, it writes that progress and the current time into the held status and saves the status
 * through the database's status DAO. Last it turns the chosen ids into display names and logs them
 * as an analytics event.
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

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.db.QuranDb;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.data.model.Note;

import analytics.Analytics;

public final class AyahNoteSaveAction extends Lambda implements Function3 {

    public final Note note;

    public final MemorisationStatus status;

    public final PellemexWordViewHolder owner;

    public AyahNoteSaveAction(PellemexWordViewHolder owner, Note note, MemorisationStatus status) {
        super(3);
        this.owner = owner;
        this.note = note;
        this.status = status;
    }

    @Override
    public final Object invoke(Object comment, Object selectedIssues, Object ayahProgress) {
        String comment2 = (String) comment;
        List selectedAyahIssueIds = (List) selectedIssues;
        // ayahProgress may be null, and null skips the status update below.
        Number ayahProgress2 = (Integer) ayahProgress;
        Intrinsics.checkNotNullParameter(comment2, "comment");
        Intrinsics.checkNotNullParameter(selectedAyahIssueIds, "selectedIssues");
        PellemexWordViewHolder owner = this.owner;
        PellemexViewModel pellemexViewModel = owner.getViewModel();
        pellemexViewModel.saveOrCreateNote(this.note, comment2, selectedAyahIssueIds);

        if (ayahProgress2 != null) {
            int progress = ayahProgress2.intValue();
            owner.getViewModel();
            MemorisationStatus[] statuses = new MemorisationStatus[1];
            MemorisationStatus status = this.status;
            statuses[0] = status;
            Intrinsics.checkNotNullParameter(status, "status");
            // The held status object is changed in place before it is saved, so any other holder
            // of the same object sees the new progress and time as well.
            status.setProgress(progress);
            status.setLastModified(System.currentTimeMillis());
            QuranDb.provider.getInstance(App.Companion.getApp()).statusDao().save(statuses);
        }

        // The id and name arrays are paired by position, so both resources must list their entries
        // in the same order; zip stops at the shorter array.
        String[] ayahIssueIds2 = owner.context.getResources().getStringArray(R.array.ayahIssueIds);
        Intrinsics.checkNotNullExpressionValue(ayahIssueIds2, "getStringArray(...)");
        String[] ayahIssues = owner.context.getResources().getStringArray(R.array.ayahIssueNames);
        Intrinsics.checkNotNullExpressionValue(ayahIssues, "getStringArray(...)");

        // maps the selected issue ids to their display names
        Map zipped = MapsKt.toMap(ArraysKt.zip(ayahIssueIds2, ayahIssues));
        ArrayList selected = new ArrayList<>(selectedAyahIssueIds.size());
        for (Iterator iterator = ((Iterable) selectedAyahIssueIds).iterator(); iterator.hasNext();) {
            // String.valueOf turns an id with no name into the text "null", so every chosen id
            // still adds one entry, in the order it was chosen.
            selected.add(String.valueOf(zipped.get((String) iterator.next())));
        }

        Analytics.logEvent("ayah", selected);
        return Unit.INSTANCE;
    }
}
