/*
 * Gives ViewModelLazy the store that keeps the view model. In NotesFragment the owner resolves to
 * the fragment, so the view model is scoped to it. An owner that is not a ViewModelStoreOwner
 * fails at the cast.
 */
package annotation;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves the owner on each call and returns its view-model store.
 */
public final class StoreProvider extends Lambda implements Function0 {

    public final Lazy owner;

    public StoreProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {

        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) this.owner.getValue();

        return storeOwner.getViewModelStore();
    }
}
