package annotation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.i0_2;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import w3.c0_2;

public abstract class InjectableFragment extends androidx.fragment.app.n_2 implements z7.b_2 {
    public ViewComponentManager$FragmentContextWrapper componentContext;
    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    public boolean hasContextFallback;
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override // androidx.fragment.app.n_2
    public final void G(Activity activity) {
        this.E = true;
        ViewComponentManager$FragmentContextWrapper o = this.componentContext;
        // Fails when a wrapper already exists and the new activity differs from the one f_2.b
        // reports for it, because the wrapper is built only once.
        c0_2.g(o == null || dagger.hilt.android.internal.managers.f_2.b(o) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Both attach callbacks reach this point; the flag limits injection to the first of them.
        if (this.injected) {
            return;
        }
        this.injected = true;
        FragmentInjector injector = (FragmentInjector) h();
        TabFragment fragment = (TabFragment) this;
        injector.inject();
    }

    @Override // androidx.fragment.app.n_2
    public final void H(Context context) {
        super.H(context);
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        FragmentInjector injector = (FragmentInjector) h();
        TabFragment fragment = (TabFragment) this;
        injector.inject();
    }

    @Override // androidx.fragment.app.n_2
    public final LayoutInflater P(Bundle bundle) {
        LayoutInflater layoutInflater = super.P(bundle);
        // Inflaters from this fragment carry a context wrapper that is tied to this fragment.
        return layoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(layoutInflater, this));
    }

    @Override // z7.b_2
    public final Object h() {
        // Double-checked creation: the volatile field plus the lock give one f_2 per fragment,
        // even with concurrent callers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.f_2(this);
                }
            }
        }
        return this.componentManager.h();
    }

    @Override // androidx.fragment.app.n_2
    public final Context n() {
        // Returns null for a missing base context unless the fallback flag was set when the
        // wrapper was built. Otherwise it returns the wrapper, never the base context.
        if (super.n() == null && !this.hasContextFallback) {
            return null;
        }
        ensureContextWrapper();
        return this.componentContext;
    }

    public final void ensureContextWrapper() {
        // Built once from the base context of that moment, with the fallback flag captured at the
        // same time; later calls keep both.
        if (this.componentContext == null) {
            this.componentContext = new ViewComponentManager$FragmentContextWrapper(super.n(), this);
            this.hasContextFallback = u7.a_2.a(super.n());
        }
    }

    @Override // androidx.fragment.app.n_2
    public final i0_2.b_2 v() {
        return w7.a_2.a(this, super.v());
    }
}
