package app.progress;

import com.google.android.material.tabs.TabLayout;

import o8.i_2;

public final class SuraTabListener implements TabLayout.d_2 {
  public final SuraJuzListFragment fragment;

  public SuraTabListener(SuraJuzListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a(TabLayout.g_2 tab) {
    i_2.f(tab, "tab");
    // Select and reselect both call onTabSelected, so tapping the current tab runs it again.
    // Unselect does nothing.
    SuraJuzListFragment.onTabSelected(this.fragment, tab);
  }

  @Override
  public final void b(TabLayout.g_2 tab) {
  }

  @Override
  public final void c(TabLayout.g_2 tab) {
    i_2.f(tab, "tab");
    SuraJuzListFragment.onTabSelected(fragment, tab);
  }
}
