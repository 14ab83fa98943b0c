package util.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Resume state for a suspended first call.
 */
@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = {183}, m = "first")
public final class FirstContinuation<T> extends ContinuationImpl {

    public AbortCollector firstCollector;
    public Object value;
    public int label;
    public Ref.ObjectRef collector;

    public FirstContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The result is stored and the top bit of label is set, keeping the lower bits, before
        // re-entering.
        this.label = Integer.MIN_VALUE | this.label;
        return FlowKt.first(null, this);
    }
}
