package util.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Resume state for a suspended catchImpl call.
 */
@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = {156}, m = "catchImpl")
public final class CatchImplContinuation<T> extends ContinuationImpl {
    public Object savedResult;
    public int label;
    public Ref.ObjectRef collector;

    public CatchImplContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.savedResult = obj;
        // The result is stored and the top bit of label is set, keeping the lower bits, before
        // re-entering the call.
        this.label = Integer.MIN_VALUE | this.label;
        return FlowKt.catchImpl(null, null, this);
    }
}
