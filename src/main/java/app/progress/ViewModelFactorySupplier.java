/*
 * Picks the ViewModelProvider.Factory for the fragment's lazy QuranViewModel.
 */
package app.progress;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactorySupplier extends Lambda implements Function0 {
	public final Fragment fragment;
	public final Lazy ownerLazy;

	public ViewModelFactorySupplier(Fragment fragment, Lazy ownerLazy) {
		super(0);
		this.fragment = fragment;
		this.ownerLazy = ownerLazy;
	}

	@Override
	public final Object invoke() {
		ViewModelStoreOwner owner = (ViewModelStoreOwner) ownerLazy.getValue();
		HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = (owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null);
		// Prefers the default factory of the owner from the shared Lazy, when that owner provides
		// one.
		ViewModelProvider.Factory factory = hasDefaultViewModelProviderFactory != null ? hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory() : null;
		if (factory != null)
			return factory;
		// Otherwise falls back to the fragment's own default factory. In SuraJuzListFragment the
		// owner is that same fragment, and an androidx Fragment already provides a default
		// factory.
		factory = fragment.getDefaultViewModelProviderFactory();
		return factory;
	}
}
