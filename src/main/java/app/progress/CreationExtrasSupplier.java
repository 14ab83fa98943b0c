/*
 * Supplies the CreationExtras that ViewModelLazy uses when it builds a view model, reading the
 * owner from a shared Lazy.
 */
package app.progress;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasSupplier extends Lambda implements Function0 {
	public final Lazy ownerLazy;

	public CreationExtrasSupplier(Lazy ownerLazy) {
		super(0);
		this.ownerLazy = ownerLazy;
	}

	@Override
	public final Object invoke() {
		// Reading ownerLazy resolves the owner on first use, and the store and factory suppliers
		// read the same Lazy.
		ViewModelStoreOwner owner = (ViewModelStoreOwner) this.ownerLazy.getValue();
		HasDefaultViewModelProviderFactory hasDefaultCreationExtras = (owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null);
		// An owner without default extras gets the empty extras instead of null.
		return hasDefaultCreationExtras != null ? hasDefaultCreationExtras.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
	}
}
