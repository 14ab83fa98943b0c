/*
 * Keeps a continuation's state in one volatile field that changes only by compare-and-set through
 * STATE_UPDATER. resumeState records a proposed update by replacing STATE_REG or an existing List
 * with a new List. b moves any state other than STATE_COMPLETED to STATE_CANCELLED, and a and m
 * are thin entry points onto those two. Each CAS loop retries while the field still holds the
 * value it read; otherwise it re-reads and re-classifies the new state.
 */
package continuation;

import b9.v_2;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import o8.i_2;

import w3.c0_2;
import w3.i5_2;

import w8.e_2;
import w8.g_2;
import w8.x1_2;

public final class CancellableContinuationImpl<R> extends e_2 implements b_2, x1_2 {

    /**
     * Targets the field named state, which must stay a volatile Object for a reflective field
     * updater to accept it.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(CancellableContinuationImpl.class, Object.class, "state");
    private volatile Object state;

    /**
     * Has no members; an instance of it in state counts as completed in resumeState.
     */
    public final class Finished {
    }

    @Override
    public final void e(v_2<?> segment, int index) {
    }

    @Override
    public final boolean a(Object proposedUpdate, Object obj) {
        // True only when resumeState recorded the update, that is, returned 1.
        return resumeState(proposedUpdate) == 1;
    }

    @Override
    public final void b(Throwable th) {
        // Every state except STATE_COMPLETED, including a pending g_2 or a List, is overwritten
        // with STATE_CANCELLED.
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = STATE_UPDATER;
            Object obj = atomicReferenceFieldUpdater.get(this);
            if (obj == ContinuationStates.STATE_COMPLETED) {
                return;
            }
            i5_2 cancelled = ContinuationStates.STATE_CANCELLED;
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, obj, cancelled)) {
                    return;
                }
            } while (atomicReferenceFieldUpdater.get(this) == obj);
        }
    }

    // Returns 1 once the update is recorded, 2 if cancelled, 3 if already completed.
    public final int resumeState(Object proposedUpdate) {
        List list;
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = STATE_UPDATER;
            Object obj = atomicReferenceFieldUpdater.get(this);
            // Spin until the current state is no longer a pending operation.
            if (obj instanceof g_2) {
                continue;
            }
            if (i_2.a(obj, ContinuationStates.STATE_COMPLETED)) {
                return 3;
            }
            if (obj instanceof CancellableContinuationImpl.Finished) {
                return 3;
            }
            if (i_2.a(obj, ContinuationStates.STATE_CANCELLED)) {
                return 2;
            }
            // From STATE_REG the new List is built from proposedUpdate alone; from a List it is
            // built from that list and the update. Any other state throws.
            if (!i_2.a(obj, ContinuationStates.STATE_REG)) {
                if (!(obj instanceof List)) {
                    throw new IllegalStateException(("Unexpected state: " + obj).toString());
                }
                list = d8.m_2.M((Collection) obj, proposedUpdate);
            } else {
                list = c0_2.r(proposedUpdate);
            }
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, obj, list)) {
                    return 1;
                }
            } while (atomicReferenceFieldUpdater.get(this) == obj);
        }
    }

    @Override
    public final Object m(Object obj) {
        // Casts its argument to Throwable, cancels through b, and returns c8.m_2.a.
        b((Throwable) obj);
        return c8.m_2.a;
    }
}
