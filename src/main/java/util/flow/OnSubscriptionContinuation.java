package util.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.SubscribedFlowCollector;
import kotlinx.coroutines.flow.internal.SafeCollector;

/**
 * Resume state for onSubscription. It keeps the owner so that resuming calls back into it.
 */
@DebugMetadata(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {419, 423}, m = "onSubscription")
public final class OnSubscriptionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public SafeCollector subscriber;
    public SubscribedFlowCollector owner;
    public final SubscribedFlowCollector<Object> shared;

    public OnSubscriptionContinuation(SubscribedFlowCollector<Object> sharingOwner, Continuation<? super OnSubscriptionContinuation> continuation) {
        super((Continuation) continuation);
        this.shared = sharingOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result is stored and the top bit of label is set before onSubscription is re-entered
        // with this continuation.
        this.label = Integer.MIN_VALUE | this.label;
        return this.shared.onSubscription(this);
    }
}
