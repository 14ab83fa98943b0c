package util.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every emit call throws NullPointerException, because throw null raises one.
 */
public final class EmptyCollector implements FlowCollector<Object> {
    @Override
    public Object emit(Object obj, Continuation<? super Unit> continuation) {
        throw null;
    }
}
