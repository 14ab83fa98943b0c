/*
 * Pairs a NoteData with an optional list of IssueEntity and derives whether there is anything to
 * show. getPresentIssues keeps only the entries whose status equals the string "present".
 * hasContent is true when that filtered list is non-empty or the note's comment is non-empty.
 * equals and hashCode use the note and the unfiltered issue list, so issues of any status count
 * toward equality.
 */
package org.dranerix.quranmemoriser.data.model;

import aa.IssueEntity;
import aa.NoteData;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Note {
    public final NoteData note;

    public final List<IssueEntity> issues;

    /**
     * The note must be non-null. The issue list may be null, and both getPresentIssues and
     * hashCode handle that case.
     */
    public Note(NoteData noteData, List<IssueEntity> list) {
        Intrinsics.checkNotNullParameter(noteData, "note");
        this.note = noteData;
        this.issues = list;
    }

    public final boolean hasContent() {
        List<IssueEntity> list = getPresentIssues();
        // A null issue list and an empty filtered list both fall through to the comment check.
        // Example: issues whose status is anything but "present", together with an empty comment,
        // give false; a single present issue gives true whatever the comment is.
        return (list != null && !list.isEmpty()) || this.note.getComment().length() > 0;
    }

    /**
     * Returns null rather than an empty list when the issue list is null. Otherwise it returns a
     * new list on each call, keeping the original order.
     */
    public final ArrayList<IssueEntity> getPresentIssues() {
        List<IssueEntity> list = this.issues;
        ArrayList<IssueEntity> presentIssues;
        if (list != null) {
            presentIssues = new ArrayList<>();
            for (IssueEntity item : list) {
                if (Intrinsics.areEqual(item.getStatus(), "present")) {
                    presentIssues.add(item);
                }
            }
        } else {
            presentIssues = null;
        }
        return presentIssues;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Note)) {
            return false;
        }
        Note note = (Note) other;
        if (!Intrinsics.areEqual(this.note, note.note)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.issues, note.issues)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = this.note.hashCode() * 31;
        return i + (this.issues == null ? 0 : this.issues.hashCode());
    }

    @Override
    public final String toString() {
        return "Note(note=" + this.note + ", issues=" + this.issues + ")";
    }
}
