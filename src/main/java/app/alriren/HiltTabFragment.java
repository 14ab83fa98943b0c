/*
 * Hilt fragment base whose one-time injection casts the generated component to FragmentInjector
 * and calls inject(). It requires the instance to be a PageTrackerFragment. A lazily built
 * FragmentComponentManager supplies the component, and a FragmentContextWrapper, made on first
 * attach, is what getContext() and the layout inflater expose.
 */
package app.alriren;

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

public abstract class HiltTabFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created on first generatedComponent() call; the volatile read and synchronized re-check keep
     * it to one instance.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    /**
     * Prevents a second inject() when both onAttach overloads fire for the same attach.
     */
    public boolean injected = false;
    /**
     * Copied from FragmentGetContextFix in initContext; lets getContext() return the wrapper after
     * the host context is gone.
     */
    public boolean contextReady;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects reattaching to a different activity: the stored wrapper's activity must be the
        // one now passed in.
        Preconditions.checkState(contextWrapper == null ||
                  FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! " +
                "Hilt Fragments should not be retained.");

        initContext();
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            // Fails fast if this is not the injected fragment type.
            PageTrackerFragment fragment = (PageTrackerFragment) this;
            injector.inject();
        }
    }

    /**
     * The Context overload injects once too, but does not compare activities.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            PageTrackerFragment fragment = (PageTrackerFragment) this;
            injector.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wrapping the inflater's context ties views inflated here to this fragment's wrapper.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Example: detached with contextReady false gives null; detached with contextReady true
        // gives the old wrapper.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    public final void initContext() {
        // First call wins; the wrapper and flag are not refreshed on a later attach.
        if (contextWrapper == null) {
            contextWrapper =
                    (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the superclass factory into Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
