/*
 * Counterpart of HiltFragmentBase for AyahTestFragment, injecting through TestFragmentComponent.
 * Each onAttach builds the context wrapper before the single guarded injection. The component
 * manager is created on first demand under componentLock. getContext, the cloned layout inflater
 * and the ViewModel factory all pass through Hilt's managers.
 */
package app.ayah.match;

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

import org.dranerix.quranmemoriser.ui.test.AyahTestFragment;

public abstract class HiltTestFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created on the first attach from the base context and reused, so every getContext call
     * returns this same instance.
     */
    public ViewComponentManager.FragmentContextWrapper fragmentContextWrapper;
    /**
     * Set by FragmentGetContextFix together with the wrapper; while true, a detached fragment
     * still answers getContext with the wrapper.
     */
    public boolean hasInjectedContext;
    /**
     * Guards both attach overloads, so the component's inject runs at most once.
     */
    public boolean injected = false;
    /**
     * Read without the lock first, and volatile makes a manager assigned under componentLock
     * visible to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.fragmentContextWrapper;
        // Re-attaching to another activity breaks this state check; a first attach passes because
        // the wrapper is still null.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        TestFragmentComponent component = (TestFragmentComponent) this.generatedComponent();
        // Throws ClassCastException unless the subclass is an AyahTestFragment.
        AyahTestFragment ayahTestFragment = (AyahTestFragment) this;
        component.inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The context overload skips the activity comparison done above.
        initContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        TestFragmentComponent component = (TestFragmentComponent) this.generatedComponent();
        AyahTestFragment ayahTestFragment = (AyahTestFragment) this;
        component.inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        Context wrapper = FragmentComponentManager.createContextWrapper(layoutInflater, this);
        // The inflater is cloned around the Hilt wrapper, so inflated views receive it as their
        // context.
        return layoutInflater.cloneInContext(wrapper);
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null until a first attach has built the wrapper and set the flag.
        if (super.getContext() == null && !this.hasInjectedContext) {
            return null;
        }
        initContextWrapper();
        return this.fragmentContextWrapper;
    }

    public final void initContextWrapper() {
        if (this.fragmentContextWrapper == null) {
            // The wrapper and flag are computed together, once, from the attached base context.
            this.fragmentContextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the fragment's default one, so ViewModels requested without an
        // explicit factory pass through it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
