package annotation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.i0_2;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.f_2;

import w3.c0_2;

public abstract class InjectableFragmentOpen extends androidx.fragment.app.n_2 implements z7.b_2 {
    public ViewComponentManager$FragmentContextWrapper componentContext;
    public volatile f_2 componentManager;
    public boolean hasContextFallback;
    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override // androidx.fragment.app.n_2
    public final void G(Activity activity) {
        this.E = true;
        ViewComponentManager$FragmentContextWrapper viewComponentManager$FragmentContextWrapper = this.componentContext;
        // Fails when a wrapper already exists and the new activity differs from the one f_2.b
        // reports for it, because the wrapper is built only once.
        c0_2.g(viewComponentManager$FragmentContextWrapper == null || f_2.b(viewComponentManager$FragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Both attach callbacks reach this point; the flag makes refresh run for the first only.
        if (!this.injected) {
            this.injected = true;
            NotesRefreshable injector = (NotesRefreshable) h();
            NotesFragment fragment = (NotesFragment) this;
            injector.refresh();
        }
    }

    @Override // androidx.fragment.app.n_2
    public void H(Context context) {
        super.H(context);
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            NotesRefreshable injector = (NotesRefreshable) h();
            NotesFragment fragment = (NotesFragment) this;
            injector.refresh();
        }
    }

    @Override // androidx.fragment.app.n_2
    public final LayoutInflater P(Bundle bundle) {
        LayoutInflater layoutInflaterP = super.P(bundle);
        // Inflaters from this fragment carry a context wrapper that is tied to this fragment.
        return layoutInflaterP.cloneInContext(new ViewComponentManager$FragmentContextWrapper(layoutInflaterP, this));
    }

    @Override // z7.b_2
    public final Object h() {
        // Double-checked creation: the volatile field plus the lock give one f_2 per fragment,
        // even with concurrent callers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                try {
                    if (this.componentManager == null) {
                        this.componentManager = new f_2(this);
                    }
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
        return this.componentManager.h();
    }

    @Override // androidx.fragment.app.n_2
    public final Context n() {
        // Returns null for a missing base context unless the fallback flag was set when the
        // wrapper was built; otherwise it returns the wrapper.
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
