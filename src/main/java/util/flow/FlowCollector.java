package util.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Receives values one at a time. emit may suspend through the continuation.
 */
public interface FlowCollector<T> {

    Object emit(T t, Continuation<? super Unit> continuation);
}
