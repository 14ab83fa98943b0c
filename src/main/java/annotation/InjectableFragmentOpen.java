/*
 * Same Hilt fragment base as InjectableFragment, except for what the first attach does. There, the
 * generated component is cast to NotesRefreshable and refresh is called, after this is cast to
 * NotesFragment, so any other subclass fails with ClassCastException on attach. The context
 * wrapper, the one-time injected flag shared by both onAttach overloads, the lazily created
 * component manager and the view-model factory hook work the same way. onAttach(Context) is not
 * final, so a subclass may override it but must call super to keep the wrapper and the refresh.
 */
package annotation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class InjectableFragmentOpen extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created once in ensureContextWrapper; both getContext and the attach check read it.
     */
    public ViewComponentManager.FragmentContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    /**
     * When true, getContext returns the wrapper even after the fragment's own context is null.
     */
    public boolean hasContextFallback;
    public final Object componentLock = new Object();

    /**
     * Set before refresh, so a later attach through either overload does not call it again.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.componentContext;
        // Fails when a wrapper already exists and the new activity differs from the one that
        // findActivity finds for it, because the wrapper is built only once.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            NotesRefreshable injector = (NotesRefreshable) generatedComponent();
            NotesFragment fragment = (NotesFragment) this;
            injector.refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            NotesRefreshable injector = (NotesRefreshable) generatedComponent();
            NotesFragment fragment = (NotesFragment) this;
            injector.refresh();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater around a wrapper of its own context, so inflated views get the
        // fragment's component context.
        return layoutInflater.cloneInContext((ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the volatile field plus the lock give one manager per fragment,
        // even with concurrent callers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                try {
                    if (this.componentManager == null) {
                        this.componentManager = new FragmentComponentManager(this);
                    }
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null only when the fragment is detached and no fallback flag was recorded.
        if (super.getContext() == null && !this.hasContextFallback) {
            return null;
        }
        ensureContextWrapper();
        return this.componentContext;
    }

    /**
     * The wrapper and the fallback flag are set together, on the first call only; later calls
     * change neither.
     */
    public final void ensureContextWrapper() {
        if (this.componentContext == null) {
            this.componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasContextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is handed to DefaultViewModelFactories, and its result
        // becomes this fragment's default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
