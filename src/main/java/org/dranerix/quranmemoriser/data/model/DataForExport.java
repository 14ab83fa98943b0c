/*
 * Bundles notes, memorisation statuses and issues with a uuid string into one value, and its
 * SerializedName keys fix the JSON field names Gson writes and reads. The constructor stores the
 * given list references as they are. equals compares all four fields in turn, and hashCode folds
 * the same four.
 */
package org.dranerix.quranmemoriser.data.model;

import aa.IssueEntity;
import aa.NoteData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DataForExport {
    @SerializedName("noteList")
    private final List<NoteData> noteList;
    @SerializedName("memorisationStatusList")
    private final List<MemorisationStatus> memorisationStatusList;
    @SerializedName("issueList")
    private final List<IssueEntity> issueList;
    @SerializedName("uuid")
    private final String uuid;

    /**
     * Arguments are not null-checked. equals and toString accept null fields, but hashCode calls
     * hashCode on every field, so it needs all four to be non-null.
     */
    public DataForExport(ArrayList<NoteData> noteList, ArrayList<MemorisationStatus> memorisationStatusList, ArrayList<IssueEntity> issueList, String uuid) {
        this.noteList = noteList;
        this.memorisationStatusList = memorisationStatusList;
        this.issueList = issueList;
        this.uuid = uuid;
    }

    @Override
    public final String toString() {
        return "DataForExport(noteList=" + this.noteList + ", memorisationStatusList=" + this.memorisationStatusList + ", issueList=" + this.issueList + ", uuid=" + this.uuid + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DataForExport)) {
            return false;
        }
        DataForExport dataForExport = (DataForExport) other;
        if (!Intrinsics.areEqual(this.noteList, dataForExport.noteList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.memorisationStatusList, dataForExport.memorisationStatusList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.issueList, dataForExport.issueList)) {
            return false;
        }
        return Intrinsics.areEqual(this.uuid, dataForExport.uuid);
    }

    @Override
    public final int hashCode() {
        // Computes noteList*31^3 + memorisationStatusList*31^2 + issueList*31 + uuid, which is the
        // usual 31-multiplier fold in declaration order.
        return this.uuid.hashCode() + ((this.issueList.hashCode() + ((this.memorisationStatusList.hashCode() + (this.noteList.hashCode() * 31)) * 31)) * 31);
    }
}
