/*
 * Three separate marker instances, told apart by label, that CancellableContinuationImpl compares
 * its state against.
 */
package continuation;

import w3.i5_2;

public final class ContinuationStates {

    public static final i5_2 STATE_COMPLETED = new i5_2(6, "STATE_COMPLETED");

    public static final i5_2 STATE_REG = new i5_2(6, "STATE_REG");

    public static final i5_2 STATE_CANCELLED = new i5_2(6, "STATE_CANCELLED");
}
