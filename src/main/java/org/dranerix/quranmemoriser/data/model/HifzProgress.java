/*
 * Three memorisation progress states, declared in order from none to complete.
 */
package org.dranerix.quranmemoriser.data.model;

public enum HifzProgress {
    NOT_MEMORISED,
    IN_PROGRESS,
    MEMORISED
}
