/*
 * Returns the wrapped supplier's result as a ViewModelStoreOwner. When the supplier is a
 * FragmentSupplier, that owner is the fragment itself.
 */
package app.progress;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerStoreSupplier extends Lambda implements Function0 {
	public final Function0 supplier;

	public OwnerStoreSupplier(FragmentSupplier supplier) {
		super(0);
		this.supplier = supplier;
	}

	@Override
	public final Object invoke() {
		return ((ViewModelStoreOwner) this.supplier.invoke());
	}
}
