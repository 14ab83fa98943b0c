package annotation;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns what the wrapped provider yields, cast to ViewModelStoreOwner; the cast fails if that object is not
 * one.
 */
public final class StoreOwnerProvider extends Lambda implements Function0 {

    public final Function0 provider;


    public StoreOwnerProvider(FragmentProvider fragmentProvider) {
        super(0);
        this.provider = fragmentProvider;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
