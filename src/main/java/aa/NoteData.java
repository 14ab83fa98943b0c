/*
 * Holds one note row for Gson, each field tied to its JSON key, e.g. absoluteIndex travels as
 * ayah_id. Only id and comment can change after construction: setId lets the new row id be written
 * back in place of 0, and setComment edits the text, while type, user, ayah and word stay fixed.
 * equals and hashCode take in id and comment too, so a note whose id is set after insert, or whose
 * comment is edited, no longer equals or hashes like its earlier self.
 */
package aa;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One row of the note table: an ayah note (type 0) or a word note (type 1, wordNo set). An id of
 * 0 marks a note not yet inserted; the insert adapter turns it into a new row id.
 */
public final class NoteData {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private final int type;
    @SerializedName("user_id")
    private final String userId;
    /**
     * The ayah as one absolute index over the whole text rather than as a sura and ayah pair.
     */
    @SerializedName("ayah_id")
    private final int absoluteIndex;
    /**
     * Boxed so that it can be null; equals and hashCode go through Objects, so null equals only
     * null and hashes to 0.
     */
    @SerializedName("word_no")
    private final Integer wordNo;
    @SerializedName("comment")
    private String comment;

    public NoteData(int id, int type, String userId, int absoluteIndex, Integer wordNo, String comment) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.absoluteIndex = absoluteIndex;
        this.wordNo = wordNo;
        this.comment = comment;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final int getAbsoluteIndex() {
        return this.absoluteIndex;
    }

    public final Integer getWordNo() {
        return this.wordNo;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public final String toString() {
        return "NoteData(id=" + this.id + ", type=" + this.type + ", userId=" + this.userId + ", absoluteIndex=" + this.absoluteIndex + ", wordNo=" + this.wordNo + ", comment=" + this.comment + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NoteData)) {
            return false;
        }
        NoteData noteData = (NoteData) other;
        return this.id == noteData.id && this.type == noteData.type && Objects.equals(this.userId, noteData.userId)
                && this.absoluteIndex == noteData.absoluteIndex && Objects.equals(this.wordNo, noteData.wordNo)
                && Objects.equals(this.comment, noteData.comment);
    }

    @Override
    public final int hashCode() {
        // The same 31-multiplier fold over exactly the fields equals compares, in declaration
        // order.
        int result = Integer.hashCode(this.id);
        result = 31 * result + Integer.hashCode(this.type);
        result = 31 * result + Objects.hashCode(this.userId);
        result = 31 * result + Integer.hashCode(this.absoluteIndex);
        result = 31 * result + Objects.hashCode(this.wordNo);
        return 31 * result + Objects.hashCode(this.comment);
    }
}
