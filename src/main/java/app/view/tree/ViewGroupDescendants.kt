/*
 * Lazily walks a view group's children depth-first, yielding each child before its own
 * descendants.
 */
package app.view.tree

import android.view.View
import android.view.ViewGroup

fun ViewGroup.descendants(): Sequence<View> = sequence {
  for (I in 0 until childCount) {
    val child = getChildAt(I)
    yield(child)
    if (child is ViewGroup) yieldAll(child.descendants())
  }
}
