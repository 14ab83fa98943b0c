package app.progress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.n_2;
import androidx.lifecycle.i0_2;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

public abstract class HiltFragment extends n_2 implements z7.b_2 {
  public ViewComponentManager$FragmentContextWrapper componentContext;

  public boolean parentIsHilt;

  public final Object componentLock = new Object();

  public volatile dagger.hilt.android.internal.managers.f_2 componentManager;

  @Override
  public final Object h() {
    // Double-checked locking. Because componentManager is volatile, other threads see it only
    // after it is fully built.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.f_2(this);
        }
      }
    }
    return componentManager.h();
  }

  @Override
  public final void G(Activity activity) {
    E = true;
    ViewComponentManager$FragmentContextWrapper wrapper = componentContext;
    // The wrapper is made on the first attach. Attaching again to a different activity fails this
    // check.
    w3.c0_2.g(wrapper == null || dagger.hilt.android.internal.managers.f_2.b(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    // Both attach paths can run, so this flag makes injection happen only once.
    if (!injected) {
      injected = true;
      SuraJuzListFragment_GeneratedInjector injector = (SuraJuzListFragment_GeneratedInjector) h();
      SuraJuzListFragment fragment = (SuraJuzListFragment) this;
      injector.inject();
    }
  }

  @Override
  public final void H(Context context) {
    super.H(context);
    initializeContext();
    if (!injected) {
      injected = true;
      SuraJuzListFragment_GeneratedInjector injector = (SuraJuzListFragment_GeneratedInjector) h();
      SuraJuzListFragment fragment = (SuraJuzListFragment) this;
      injector.inject();
    }
  }

  @Override
  public final i0_2.b_2 v() {
    return w7.a_2.a(this, super.v());
  }

  @Override
  public final LayoutInflater P(Bundle savedInstanceState) {
    LayoutInflater inflater = super.P(savedInstanceState);
    // Views inflated through this inflater get the fragment's wrapper context.
    return inflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(inflater, this));
  }

  @Override
  public final Context n() {
    // With no base context and no Hilt parent, null is returned and no wrapper is made.
    if (super.n() == null && !parentIsHilt) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  public final void initializeContext() {
    if (componentContext == null) {
      // Built only once. ParentIsHilt is computed from the same base context.
      componentContext = new ViewComponentManager$FragmentContextWrapper(super.n(), this);
      parentIsHilt = u7.a_2.a(super.n());
    }
  }

  public boolean injected = false;
}
