/*
 * Collector whose emit throws on every call: throw null raises a NullPointerException.
 */
package util.flow;

public final class EmptyCollector implements FlowCollector<Object> {
    @Override
    public Object emit(Object obj, f8.d_2<? super c8.m_2> continuation) {
        throw null;
    }
}
