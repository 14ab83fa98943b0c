/*
 * Holds the suspended state of catchImpl. On resume, i stores the result, sets the top bit of
 * label while keeping its lower bits, and re-enters a_2.n with this object.
 */
package util.flow;

import a.a_2;
import h8.c_2;
import h8.e_2;

@e_2(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = {156}, m = "catchImpl")
public final class CatchImplContinuation<T> extends c_2 {
    public Object savedResult;
    public int label;
    public o8.q_2 collector;

    public CatchImplContinuation(f8.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object i(Object obj) {
        this.savedResult = obj;
        this.label = Integer.MIN_VALUE | this.label;
        return a_2.n(this, null, null);
    }
}
