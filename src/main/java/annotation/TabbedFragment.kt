/*
 * Hosts a two-page ViewPager of NotesFragment instances and keeps it in step with a bottom
 * navigation bar both ways: page changes go to BottomNavPageListener, and item selections set the
 * pager's current page.
 */
package annotation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.dranerix.quranmemoriser.R

class TabbedFragment: InjectableFragment() {

  companion object {
    const val INITIAL_TAB = 0
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.activity_annotation, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val bottomNavigation = view.findViewById<BottomNavigationView>(R.id.bottomNav)
    val pager = view.findViewById<ViewPager>(R.id.recyclerView)

    // The child fragment manager ties the pages to this fragment's lifecycle rather than the
    // activity's.
    pager.adapter = TabPagerAdapter(childFragmentManager)
    pager.addOnPageChangeListener(BottomNavPageListener(bottomNavigation))
    bottomNavigation.setOnNavigationItemSelectedListener {
      // Unrecognised item ids fall back to INITIAL_TAB, page 0.
      pager.currentItem = when (it.itemId) {
        R.id.tab_word -> 0
        R.id.tab_ayah -> 1
        else -> INITIAL_TAB
      }
      // Returning true marks the tapped item as selected.
      true
    }
  }

  inner class TabPagerAdapter(
    fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
      return 2
    }

    override fun getItem(position: Int): Fragment {
      return when (position) {
        // Page 0 creates newInstance(1) and every other position newInstance(2); getCount limits
        // positions to 0 and 1.
        0 -> NotesFragment.Companion.newInstance(1)
        else -> NotesFragment.Companion.newInstance(2)
      }
    }
  }
}
