package annotation;

import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Resolves the owner on each call and returns its view-model store.
 */
public final class StoreProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public final kotlin.Lazy owner;

    public StoreProvider(kotlin.Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {

        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) this.owner.getValue();

        return ((ViewModelStoreOwner) storeOwner).getViewModelStore();
    }
}
