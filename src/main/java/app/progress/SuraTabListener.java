/*
 * Forwards tab selection and reselection to the static SuraJuzListFragment.onTabSelected with the
 * held fragment, so reselecting a tab reruns the same handling; unselection is ignored.
 */
package app.progress;

import com.google.android.material.tabs.TabLayout;


public final class SuraTabListener implements TabLayout.OnTabSelectedListener {
  public final SuraJuzListFragment fragment;

  public SuraTabListener(SuraJuzListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onTabReselected(TabLayout.Tab tab) {
    SuraJuzListFragment.onTabSelected(this.fragment, tab);
  }

  @Override
  public final void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public final void onTabSelected(TabLayout.Tab tab) {
    SuraJuzListFragment.onTabSelected(fragment, tab);
  }
}
