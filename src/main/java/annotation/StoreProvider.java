package annotation;

import androidx.lifecycle.m0_2;

/**
 * Resolves the owner on each call and returns the result of its S().
 */
public final class StoreProvider extends o8.j_2 implements n8.a_2 {

    public final c8.d_2 owner;

    public StoreProvider(c8.d_2 owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object c() {

        m0_2 storeOwner = (m0_2) this.owner.getValue();

        return ((m0_2) storeOwner).S();
    }
}
