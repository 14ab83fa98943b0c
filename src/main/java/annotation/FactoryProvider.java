package annotation;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.m0_2;

/**
 * Prefers the owner's own factory when the owner implements h_2 and that factory is non-null.
 * Otherwise it takes the fragment's v(). In NotesFragment, owner and fragment are the same object.
 */
public final class FactoryProvider extends o8.j_2 implements n8.a_2 {
    public final androidx.fragment.app.n_2 fragment;
    public final c8.d_2 owner;

    public FactoryProvider(androidx.fragment.app.n_2 fragment, c8.d_2 owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public final Object c() {
        m0_2 storeOwner = (m0_2) owner.getValue();

        androidx.lifecycle.h_2 extrasOwner =
                storeOwner instanceof androidx.lifecycle.h_2
                        ? (androidx.lifecycle.h_2) storeOwner
                        : null;

        i0_2.b_2 factory;

        if (extrasOwner != null) {
            factory = extrasOwner.v();

            if (factory != null) {
                return factory;
            }
        }


        factory = fragment.v();

        return factory;
    }
}
