/*
 * Gives ViewModelLazy the creation extras for the view model in NotesFragment. Each call resolves
 * the shared owner Lazy, which builds its value only the first time.
 */
package annotation;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtrasProvider extends Lambda implements Function0 {

    /**
     * StoreProvider and FactoryProvider get this same Lazy, so all three resolve one owner.
     */
    public final Lazy owner;

    public ExtrasProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Uses the owner's default creation extras when the owner has a default factory; otherwise
        // CreationExtras.Empty.
        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();

        HasDefaultViewModelProviderFactory extrasOwner =
                storeOwner instanceof HasDefaultViewModelProviderFactory
                        ? (HasDefaultViewModelProviderFactory) storeOwner
                        : null;

        return extrasOwner != null
                ? extrasOwner.getDefaultViewModelCreationExtras()
                : CreationExtras.Empty.INSTANCE;

    }
}
