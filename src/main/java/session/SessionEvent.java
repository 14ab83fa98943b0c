/*
 * Value holder pairing session data with application info, with equality, hashing and toString
 * over its three fields. The constructor takes no event type and always sets SESSION_START.
 */
package session;

import o8.i_2;

public final class SessionEvent {

    public final m_2 eventType;

    public final d0_2 sessionData;

    public final b_2 applicationInfo;

    public SessionEvent(d0_2 sessionData, b_2 applicationInfo) {
        m_2 eventType = m_2.SESSION_START;
        this.eventType = eventType;
        this.sessionData = sessionData;
        this.applicationInfo = applicationInfo;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionEvent)) {
            return false;
        }
        SessionEvent sessionEvent = (SessionEvent) obj;
        // eventType is compared by reference, and the other two fields through i_2.a.
        return this.eventType == sessionEvent.eventType && i_2.a(this.sessionData, sessionEvent.sessionData) && i_2.a(this.applicationInfo, sessionEvent.applicationInfo);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Computes ((eventType hash × 31) + sessionData hash) × 31 + applicationInfo hash.
        return this.applicationInfo.hashCode() + ((this.sessionData.hashCode() + (this.eventType.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "SessionEvent(eventType=" + this.eventType + ", sessionData=" + this.sessionData + ", applicationInfo=" + this.applicationInfo + ')';
    }
}
