/*
 * Source that pushes its values into the collector passed to collect, suspending through the
 * continuation.
 */
package util.flow;

public interface Flow<T> {

    Object collect(FlowCollector<? super T> collector, f8.d_2<? super c8.m_2> continuation);

}
