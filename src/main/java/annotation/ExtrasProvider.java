package annotation;

import androidx.lifecycle.ViewModelStoreOwner;

public final class ExtrasProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public final kotlin.Lazy owner;

    public ExtrasProvider(kotlin.Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Uses the owner's default creation extras when the owner has a default factory; otherwise
        // CreationExtras.Empty.
        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();

        androidx.lifecycle.HasDefaultViewModelProviderFactory extrasOwner =
                storeOwner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory
                        ? (androidx.lifecycle.HasDefaultViewModelProviderFactory) storeOwner
                        : null;

        return extrasOwner != null
                ? extrasOwner.getDefaultViewModelCreationExtras()
                : androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;

    }
}
