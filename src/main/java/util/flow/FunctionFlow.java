/*
 * Flow that keeps the given u_2 as its block. The cast to n8.p_2 throws ClassCastException in the
 * constructor for an argument of any other type.
 */
package util.flow;

import v0.u_2;

public final class FunctionFlow<T> extends FlowBase<T> {

    public final n8.p_2<FlowCollector<? super T>, f8.d_2<? super c8.m_2>, Object> block;


    public FunctionFlow(u_2 ScopeKt) {
        this.block = (n8.p_2<FlowCollector<? super T>, f8.d_2<? super c8.m_2>, Object>) (n8.p_2) ScopeKt;
    }

}
