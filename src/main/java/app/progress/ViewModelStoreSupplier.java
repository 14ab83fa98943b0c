/*
 * Gives ViewModelLazy the ViewModelStore of the owner from the shared Lazy, so the view model is
 * stored in that store and reused from it.
 */
package app.progress;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreSupplier extends Lambda implements Function0 {
	public final Lazy ownerLazy;

	public ViewModelStoreSupplier(Lazy ownerLazy) {
		super(0);
		this.ownerLazy = ownerLazy;
	}

	@Override
	public final Object invoke() {
		return ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
	}
}
