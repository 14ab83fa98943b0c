/*
 * Two shared i5_2 instances used as state markers. SingleStateSlot writes NONE when it claims a
 * slot.
 */
package util.flow;

import w3.i5_2;

public final class SharingStates {

    public static final i5_2 NONE = new i5_2(6, "NONE");
    public static final i5_2 PENDING = new i5_2(6, "PENDING");

}
