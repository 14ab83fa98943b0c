/*
 * Receiver of values from a Flow, where emit takes one value and a continuation.
 */
package util.flow;

public interface FlowCollector<T> {

    Object emit(T t, f8.d_2<? super c8.m_2> continuation);
}
