package annotation;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Prefers the owner's own factory when the owner has a default factory that is non-null.
 * Otherwise it takes the fragment's default factory. In NotesFragment, owner and fragment are the
 * same object.
 */
public final class FactoryProvider extends Lambda implements Function0 {
    public final Fragment fragment;
    public final Lazy owner;

    public FactoryProvider(Fragment fragment, Lazy owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();

        HasDefaultViewModelProviderFactory extrasOwner =
                storeOwner instanceof HasDefaultViewModelProviderFactory
                        ? (HasDefaultViewModelProviderFactory) storeOwner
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
