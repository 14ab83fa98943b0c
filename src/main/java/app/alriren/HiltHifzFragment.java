/*
 * Same Hilt fragment plumbing as HiltBaseFragment, but the one-time injection casts the component
 * to HiltInjector and calls inject(). The cast of this requires the instance to be a
 * JuzTrackerFragment. The fragment hands out a fragment-bound context wrapper through getContext()
 * and inflaters, and builds its component manager lazily under a lock.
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

import org.dranerix.quranmemoriser.ui.hifz.JuzTrackerFragment;

public abstract class HiltHifzFragment extends Fragment implements GeneratedComponentManager<Object>
{
    /**
     * Lazily created in generatedComponent(); volatile plus the lock below make concurrent first
     * calls share one manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * True when FragmentGetContextFix is disabled for the host context; getContext() then returns
     * the wrapper even with no attached context.
     */
    public boolean contextReady;
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    /**
     * Guards inject() so it runs once per fragment instance, whichever onAttach overload runs
     * first.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null wrapper means first attach and passes; otherwise the wrapper's activity must
        // equal the new one, or IllegalStateException is thrown.
        Preconditions.checkState(contextWrapper == null ||
                  FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! " +
                "Hilt Fragments should not be retained.");

        // The wrapper is built before the component is requested and inject() is called.
        initContext();
        if (!injected) {
            injected = true;
            HiltInjector injector = (HiltInjector) generatedComponent();
            // Fails fast if this is not the injected fragment type.
            JuzTrackerFragment fragment = (JuzTrackerFragment) this;
            injector.inject();
        }
    }

    /**
     * Context overload: same once-only injection, without the activity-match check.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        if (!injected) {
            injected = true;
            HiltInjector injector = (HiltInjector) generatedComponent();
            JuzTrackerFragment fragment = (JuzTrackerFragment) this;
            injector.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapper bound to this fragment rather than the plain
        // inflater context.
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
        // Returns null while detached unless contextReady was set to true on the first initContext
        // call.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    public final void initContext() {
        // Built once from the first host context seen; never rebuilt afterwards.
        if (contextWrapper == null) {
            contextWrapper =
                    (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels created through the default factory go through Hilt's fragment factory, which
        // wraps the superclass factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
