/*
 * Compares two ProgressObject values by their negated lastUpdate.
 */
package app.viewmodel;

import java.util.Comparator;

import app.notedb.ProgressObject;

/**
 * Orders progress entries by last update, newest first.
 */
public final class ReverseLongComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Negating turns ascending order into descending: 200 and 100 become -200 and -100,
        // compare returns a negative value, and the 200 entry sorts first.
        Comparable tag = -((ProgressObject) obj).lastUpdate;
        Comparable farTag = -((ProgressObject) obj2).lastUpdate;
        if (tag == farTag) {
            return 0;
        }
        if (tag == null) {
            return -1;
        }
        if (farTag == null) {
            return 1;
        }
        return tag.compareTo(farTag);
    }
}
