package app.pairs;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Two final references; the constructor accepts null for either.
 */
public final class DataPair {
    public final Request first;
    public final Response second;

    public DataPair(Request first, Response second) {
        this.first = first;
        this.second = second;
    }
}
