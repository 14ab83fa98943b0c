/*
 * Holds the suspended state of first, including its AbortCollector and received value. On resume,
 * i saves the result, sets the top bit of label and re-enters a_2.B with this object.
 */
package util.flow;

import a.a_2;
import h8.c_2;
import h8.e_2;

@e_2(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = {183}, m = "first")
public final class FirstContinuation<T> extends c_2 {

    public AbortCollector firstCollector;
    public Object value;
    public int label;
    public o8.q_2 collector;

    public FirstContinuation(f8.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object i(Object obj) {
        this.value = obj;
        this.label = Integer.MIN_VALUE | this.label;
        return a_2.B(null, this);
    }
}
