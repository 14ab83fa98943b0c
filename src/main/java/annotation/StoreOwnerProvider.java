package annotation;

import androidx.lifecycle.m0_2;

/**
 * Returns what the wrapped provider yields, cast to m0_2; the cast fails if that object is not
 * one.
 */
public final class StoreOwnerProvider extends o8.j_2 implements n8.a_2 {

    public final n8.a_2 provider;


    public StoreOwnerProvider(FragmentProvider fragmentProvider) {
        super(0);
        this.provider = fragmentProvider;
    }

    @Override
    public final Object c() {
        return (m0_2) this.provider.c();
    }
}
