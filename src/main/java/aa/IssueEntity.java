/*
 * Holds one issue row as Gson reads and writes it, each field bound by @SerializedName to its
 * column-style JSON key. Every field but status is final, so setStatus is the one change an entity
 * can take after construction. equals and hashCode cover all five fields, status included, so
 * changing the status of an entity held in a hash set or used as a map key changes its hash and it
 * can no longer be found there.
 */
package aa;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One row of the issue table: an issue type (issueId, an issue_detail id) marked on a note, with
 * status "present" or "resolved" and the time of the last change as text.
 */
public final class IssueEntity {
    @SerializedName("id")
    private final int id;
    @SerializedName("note_id")
    private final int noteId;
    /**
     * Kept as text although it names an issue_detail id; it is compared with Objects.equals, so
     * null matches only null.
     */
    @SerializedName("issue_id")
    private final String issueId;
    @SerializedName("status")
    private String status;
    @SerializedName("last_modified")
    private final String lastModified;

    public IssueEntity(int id, int noteId, String issueId, String status, String lastModified) {
        this.id = id;
        this.noteId = noteId;
        this.issueId = issueId;
        this.status = status;
        this.lastModified = lastModified;
    }

    public final int getId() {
        return this.id;
    }

    public final int getNoteId() {
        return this.noteId;
    }

    public final String getIssueId() {
        return this.issueId;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * lastModified is final, so this leaves the recorded change time as it was.
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getLastModified() {
        return this.lastModified;
    }

    @Override
    public final String toString() {
        return "IssueEntity(id=" + this.id + ", noteId=" + this.noteId + ", issueId=" + this.issueId + ", status=" + this.status + ", lastModified=" + this.lastModified + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IssueEntity)) {
            return false;
        }
        IssueEntity issue = (IssueEntity) other;
        return this.id == issue.id && this.noteId == issue.noteId && Objects.equals(this.issueId, issue.issueId)
                && Objects.equals(this.status, issue.status) && Objects.equals(this.lastModified, issue.lastModified);
    }

    @Override
    public final int hashCode() {
        // Folds the same fields that equals compares, in declaration order, with the multiplier
        // 31, so equal entities hash alike; a null string adds 0 through Objects.hashCode.
        int result = Integer.hashCode(this.id);
        result = 31 * result + Integer.hashCode(this.noteId);
        result = 31 * result + Objects.hashCode(this.issueId);
        result = 31 * result + Objects.hashCode(this.status);
        return 31 * result + Objects.hashCode(this.lastModified);
    }
}
