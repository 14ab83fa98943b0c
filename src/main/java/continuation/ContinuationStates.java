package continuation;

import kotlinx.coroutines.internal.Symbol;

/**
 * Sentinel state markers, compared by identity; each must stay a distinct instance.
 */
public final class ContinuationStates {

    public static final Symbol STATE_COMPLETED = new Symbol("STATE_COMPLETED");

    public static final Symbol STATE_REG = new Symbol("STATE_REG");

    public static final Symbol STATE_CANCELLED = new Symbol("STATE_CANCELLED");
}
