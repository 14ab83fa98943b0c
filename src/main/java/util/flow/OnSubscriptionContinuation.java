/*
 * Holds the suspended state of onSubscription for a SharingOwner: the subscriber, the owner, the
 * label and the last result. On resume, i stores the result, sets the top bit of label and calls
 * shared.onSubscription again with this object.
 */
package util.flow;

import h8.c_2;
import h8.e_2;

@e_2(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {419, 423}, m = "onSubscription")
public final class OnSubscriptionContinuation extends c_2 {
    public Object result;
    public int label;
    public a9.g_2 subscriber;
    public SharingOwner owner;
    public final SharingOwner<Object> shared;

    public OnSubscriptionContinuation(SharingOwner<Object> sharingOwner, f8.d_2<? super OnSubscriptionContinuation> continuation) {
        super((f8.d_2) continuation);
        this.shared = sharingOwner;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.label = Integer.MIN_VALUE | this.label;
        return this.shared.onSubscription(this);
    }
}
