/*
 * Collector that stores the value it receives in holder.o and then throws a9.a_2 carrying itself,
 * so collection stops after one value.
 */
package util.flow;

public final class AbortCollector implements FlowCollector<Object> {

    public final o8.q_2 holder;

    public AbortCollector(o8.q_2 holder) {
        this.holder = holder;
    }

    @Override
    public Object emit(Object obj, f8.d_2<? super c8.m_2> continuation) {
        holder.o = obj;
        throw new a9.a_2(this);
    }
}
