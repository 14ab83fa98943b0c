package app.alriren;

import androidx.lifecycle.ViewModelProvider;

import app.base.ToastHost;
import app.coroutines.CoroutineLauncher;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import java.util.Objects;
import java.util.Set;

/**
 * Injection is registered in the constructor, so it runs once the context is available, before
 * anything else uses the component.
 */
public abstract class HifzBaseActivity extends ToastHost implements z7.b_2 {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public HifzBaseActivity() {
        Y(new ActivityInjectListener(this));
    }

    @Override
    public final Object h() {
        // Double-checked locking: volatile makes the manager built inside the lock fully visible
        // to threads that skip the lock.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager.h();
    }

    @Override
    public final ViewModelProvider.Factory v() {
        // The view model factory wraps the default factory with the keys and builder from the
        // entry point.
        ViewModelProvider.Factory delegateFactory = super.v();
        w7.a_2.c_2 factoryFactory = ((w7.a_2.a_3) CoroutineLauncher.getEntryPoint(w7.a_2.a_3.class, this)).a();
        Objects.requireNonNull(factoryFactory);
        Objects.requireNonNull(delegateFactory);
        v7.a_2 componentBuilder = factoryFactory.b;
        Set<String> keys = factoryFactory.a;
        return new w7.c_2(keys, delegateFactory, componentBuilder);
    }
}
