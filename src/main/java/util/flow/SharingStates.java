package util.flow;

import kotlinx.coroutines.internal.Symbol;

public final class SharingStates {

    /**
     * Shared marker instances. SingleStateSlot stores NONE to mark itself taken.
     */
    public static final Symbol NONE = new Symbol("NONE");
    public static final Symbol PENDING = new Symbol("PENDING");

}
