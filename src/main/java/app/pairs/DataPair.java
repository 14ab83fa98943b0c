/*
 * Holds two values side by side, each set once in the constructor.
 */
package app.pairs;

import h9.a0_2;
import h9.w_2;

public final class DataPair {
    public final w_2 first;
    public final a0_2 second;

    public DataPair(w_2 first, a0_2 second) {
        this.first = first;
        this.second = second;
    }
}
