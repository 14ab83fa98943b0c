/*
 * Holds a user agent and a list of used dates, with value equality against any HeartBeatResult,
 * compared through its getters. A null user agent is rejected with a NullPointerException, and the
 * list is stored as it is passed in. equals, hashCode and toString all read both fields directly.
 */
package app.heartbeat;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResultImpl extends HeartBeatResult {
    public final String userAgent;
    public final List<String> usedDates;

    public HeartBeatResultImpl(String userAgent, ArrayList<String> usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        this.usedDates = usedDates;

    }

    @Override
    public List<String> getUsedDates() {
        return usedDates;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean equals(Object equal) {
        if (equal == this) {
            return true;
        }
        if (equal instanceof HeartBeatResult) {
            HeartBeatResult that = (HeartBeatResult) equal;
            return this.userAgent.equals(that.getUserAgent())
                    && this.usedDates.equals(that.getUsedDates());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash multiplies by 1000003 and XORs in each field's hash in turn, so equal field
        // pairs give equal hashes, as equals requires.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.userAgent.hashCode();
        h$ *= 1000003;
        h$ ^= this.usedDates.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "HeartBeatResult{"
                + "userAgent=" + userAgent + ", "
                + "usedDates=" + usedDates
                + "}";
    }
}
