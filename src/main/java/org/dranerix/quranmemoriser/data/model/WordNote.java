/*
 * Has no fields. equals reports every pair of WordNote instances as equal, because both of its
 * checks compare null with null. toString returns a fixed string, and hashCode never returns, so a
 * WordNote cannot be put in a hash-based set or map.
 */
package org.dranerix.quranmemoriser.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class WordNote {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WordNote)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Always throws a NullPointerException.
        throw null;
    }

    @Override
    public final String toString() {
        return "WordNote(note=null, issues=null)";
    }
}
