package annotation;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Prefers the owner's own factory when the owner has a default factory that is non-null.
 * Otherwise it takes the fragment's default factory. In NotesFragment, owner and fragment are the
 * same object.
 */
public final class FactoryProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final androidx.fragment.app.Fragment fragment;
    public final kotlin.Lazy owner;

    public FactoryProvider(androidx.fragment.app.Fragment fragment, kotlin.Lazy owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();

        androidx.lifecycle.HasDefaultViewModelProviderFactory extrasOwner =
                storeOwner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory
                        ? (androidx.lifecycle.HasDefaultViewModelProviderFactory) storeOwner
                        : null;

        ViewModelProvider.Factory factory;

        if (extrasOwner != null) {
            factory = extrasOwner.getDefaultViewModelProviderFactory();

            if (factory != null) {
                return factory;
            }
        }


        factory = fragment.getDefaultViewModelProviderFactory();

        return factory;
    }
}
