/*
 * Wraps a fragment as a no-argument Kotlin function that returns it, so it can seed a lazy owner
 * lookup.
 */
package app.progress;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentSupplier extends Lambda implements Function0 {
	public final Fragment fragment;

	public FragmentSupplier(Fragment fragment) {
		super(0);
		this.fragment = fragment;
	}

	@Override
	public final Object invoke() {
		return fragment;
	}

}
