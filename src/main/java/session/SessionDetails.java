/*
 * Value holder for one session: its id, the first session's id, an index and a start timestamp.
 * equals compares all four fields, hashCode folds them with multipliers of 31, and toString prints
 * them in declaration order.
 */
package session;

import android.support.v4.media.a_2;

import o8.i_2;

public final class SessionDetails {

    public final String sessionId;

    public final String firstSessionId;

    public final int sessionIndex;

    public final long sessionStartTimestampUs;

    public SessionDetails(String sessionId, String firstSessionId, int sessionIndex, long sessionStartTimestampUs) {
        // Both string arguments go through i_2.f with their names before any field is assigned.
        i_2.f(sessionId, "sessionId");
        i_2.f(firstSessionId, "firstSessionId");
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.sessionStartTimestampUs = sessionStartTimestampUs;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionDetails)) {
            return false;
        }
        SessionDetails sessionDetails = (SessionDetails) obj;
        // The ids are compared first, then the index and the timestamp; any mismatch returns
        // false.
        if (!i_2.a(this.sessionId, sessionDetails.sessionId)) {
            return false;
        }
        if (i_2.a(this.firstSessionId, sessionDetails.firstSessionId)) {
            return (this.sessionIndex == sessionDetails.sessionIndex) && this.sessionStartTimestampUs == sessionDetails.sessionStartTimestampUs;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int hashCode = this.sessionId.hashCode() * 31;
        String str = this.firstSessionId;
        // The index and then the timestamp are added on top of the a_2.d result for the two ids,
        // with a multiply by 31 before each addition.
        return Long.hashCode(this.sessionStartTimestampUs) + ((Integer.hashCode(this.sessionIndex) + a_2.d(str, hashCode, 31)) * 31);
    }

    /**
     * Prints as SessionDetails(sessionId=a, firstSessionId=b, sessionIndex=0,
     * sessionStartTimestampUs=5).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("SessionDetails(sessionId=");
        sb.append(this.sessionId);
        sb.append(", firstSessionId=");
        sb.append(this.firstSessionId);
        sb.append(", sessionIndex=");
        sb.append(this.sessionIndex);
        sb.append(", sessionStartTimestampUs=");
        sb.append(this.sessionStartTimestampUs);
        sb.append(')');
        return sb.toString();
    }
}
