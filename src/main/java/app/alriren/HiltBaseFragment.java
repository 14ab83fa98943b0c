/*
 * Gives a fragment Hilt injection and a Hilt-aware context. On the first onAttach it builds a
 * FragmentContextWrapper, creates the FragmentComponentManager if needed, casts the generated
 * component to Refreshable and calls refresh() once. getContext() and onGetLayoutInflater() hand
 * out that wrapper instead of the raw host context. The default ViewModel factory is routed
 * through Hilt as well.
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

public abstract class HiltBaseFragment extends Fragment implements GeneratedComponentManager<Object>
{
    /**
     * Double-checked locking on componentLock creates the manager at most once across threads;
     * volatile makes a fully built manager visible to a reader that skips the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set in initContext from FragmentGetContextFix; when true, getContext() keeps returning the
     * wrapper even after super.getContext() has become null.
     */
    public boolean contextReady;
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    /**
     * Both onAttach overloads can run for one attach, so this flag keeps refresh() to a single
     * call per instance.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach contextWrapper is null and the check passes; on a later attach the
        // wrapper still points at the first activity, so a different activity throws
        // IllegalStateException.
        Preconditions.checkState(contextWrapper == null ||
                  FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! " +
                "Hilt Fragments should not be retained.");

        initContext();
        if (!injected) {
            injected = true;
            Refreshable injector = (Refreshable) generatedComponent();
            // Fails fast if this is not the injected fragment type.
            HifzTrackerFragment fragment = (HifzTrackerFragment) this;
            injector.refresh();
        }
    }

    /**
     * This overload repeats the one-time injection but skips the same-activity check.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        if (!injected) {
            injected = true;
            Refreshable injector = (Refreshable) generatedComponent();
            HifzTrackerFragment fragment = (HifzTrackerFragment) this;
            injector.refresh();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater around a fragment-bound wrapper gives every view this fragment
        // inflates that wrapper as its context.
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
        // Not attached (super.getContext() null) and flag false gives null; if the flag is true,
        // the stored wrapper is still returned.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    public final void initContext() {
        // Only the first call builds the wrapper; later calls keep it, even if the host context
        // has changed.
        if (contextWrapper == null) {
            contextWrapper =
                    (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
