/*
 * One slot whose _state is null when free. a claims it by setting NONE and returns true only if
 * the state was null, and clearSlot frees it by setting null.
 */
package util.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SingleStateSlot extends a9.c_2 {

    public static final AtomicReferenceFieldUpdater STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SingleStateSlot.class, Object.class, "_state");

    // Read and written only through STATE_UPDATER
    private volatile Object _state;

    @Override
    public final boolean a(Object obj) {
        if (STATE_UPDATER.get(this) != null) {
            return false;
        }
        STATE_UPDATER.set(this, SharingStates.NONE);
        return true;
    }

    public final void clearSlot(SlotToken obj) {
        STATE_UPDATER.set(this, null);
    }
}
