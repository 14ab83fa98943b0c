package util.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.internal.AbortFlowException;

/**
 * Ends collection after the first value.
 */
public final class AbortCollector implements FlowCollector<Object> {

    public final Ref.ObjectRef holder;

    public AbortCollector(Ref.ObjectRef holder) {
        this.holder = holder;
    }

    @Override
    public Object emit(Object obj, Continuation<? super Unit> continuation) {
        // The value is stored before throwing, so it outlives the aborted collection.
        holder.element = obj;
        throw new AbortFlowException(this);
    }
}
