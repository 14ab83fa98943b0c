package util.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Source of T values. collect hands each value to the collector and may suspend through the
 * continuation.
 */
public interface Flow<T> {

    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);

}
