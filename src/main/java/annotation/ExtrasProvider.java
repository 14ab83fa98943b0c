package annotation;

import androidx.lifecycle.m0_2;

public final class ExtrasProvider extends o8.j_2 implements n8.a_2 {

    public final c8.d_2 owner;

    public ExtrasProvider(c8.d_2 owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object c() {
        // Uses the owner's w() when the owner implements h_2; otherwise returns h1.a_2.a_3.b.
        m0_2 storeOwner = (m0_2) owner.getValue();

        androidx.lifecycle.h_2 extrasOwner =
                storeOwner instanceof androidx.lifecycle.h_2
                        ? (androidx.lifecycle.h_2) storeOwner
                        : null;

        return extrasOwner != null
                ? extrasOwner.w()
                : h1.a_2.a_3.b;

    }
}
