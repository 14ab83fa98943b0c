/*
 * Bridges an OutcomeReceiver callback into a Kotlin coroutine continuation. The inherited
 * AtomicBoolean starts false, and only the first onResult or onError call resumes the
 * continuation.
 */
package app.compat;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContinuationOutcomeReceiver<R, E extends Throwable> extends AtomicBoolean implements OutcomeReceiver<R, E> {
    public final Continuation<R> continuation;

    public ContinuationOutcomeReceiver(w8.h_2 continuation) {
        super(false);
        this.continuation = continuation;
    }

    @Override
    public final void onError(E error) {
        // compareAndSet flips false to true for one caller only, so a continuation is never
        // resumed twice.
        if (compareAndSet(false, true)) {
            // The error is wrapped as a failed Result before resuming.
            continuation.resumeWith(ResultKt.createFailure(error));
        }
    }

    @Override
    public final void onResult(R result) {
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(result);
        }
    }

    @Override
    public final String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
    }
}
