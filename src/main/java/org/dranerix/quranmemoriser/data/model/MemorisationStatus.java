/*
 * Holds one user's progress value for one ayah id, together with a last-modified timestamp, and
 * its SerializedName keys give snake_case JSON names for Gson. The user and the ayah are fixed at
 * construction, while progress and the timestamp can be changed through setters. The two setters
 * are independent, so updating progress does not refresh lastModified. equals and hashCode cover
 * all four fields, so two records that differ only in timestamp are unequal.
 */
package org.dranerix.quranmemoriser.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class MemorisationStatus {
    @SerializedName("user_id")
    private final String userId;

    @SerializedName("ayah_id")
    private final int ayahId;
    @SerializedName("progress")
    private int progress;
    @SerializedName("last_modified")
    private long lastModified;



    /**
     * The argument order here differs from the field order and from the convenience constructor
     * below, with userId last. A null userId throws at once through the Kotlin intrinsic check.
     */
    public MemorisationStatus(int ayahId, int progress, long lastModified, String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.userId = userId;
        this.ayahId = ayahId;
        this.progress = progress;
        this.lastModified = lastModified;
    }

    /**
     * Stamps the record with the current wall-clock time in milliseconds, so two otherwise
     * identical records built a moment apart can compare unequal.
     */
    public MemorisationStatus(String userId, int ayahId, int progress) {
        this(ayahId, progress, System.currentTimeMillis(), userId);
    }


    public final String getUserId() {
        return this.userId;
    }

    public final int getAyahId() {
        return this.ayahId;
    }


    public final long getLastModified() {
        return this.lastModified;
    }

    public final int getProgress() {
        return this.progress;
    }


    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }


    @Override
    public final String toString() {
        return "MemorisationStatus(userId=" + this.userId + ", ayahId=" + this.ayahId + ", progress=" + this.progress + ", lastModified=" + this.lastModified + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MemorisationStatus)) {
            return false;
        }
        MemorisationStatus memorisationStatus = (MemorisationStatus) other;
        if (!Intrinsics.areEqual(this.userId, memorisationStatus.userId)) {
            return false;
        }
        if (this.ayahId != memorisationStatus.ayahId) {
            return false;
        }
        if (this.progress != memorisationStatus.progress) {
            return false;
        }
        return this.lastModified == memorisationStatus.lastModified;
    }

    @Override
    public final int hashCode() {
        int i = this.userId.hashCode() * 31;
        // Equals ((userId*31 + ayahId)*31 + progress)*31 + Long.hashCode(lastModified).
        return Long.hashCode(this.lastModified) + ((Integer.hashCode(this.progress) + (((Integer.hashCode(this.ayahId) + i) * 31)) * 31));
    }
}
