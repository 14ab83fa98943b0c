/*
 * Lazily yields this view, then, for a ViewGroup, every descendant depth-first.
 */
package app.view.tree

import android.view.View
import android.view.ViewGroup

fun View.allViews() = sequence {
  yield(this@allViews)
  if (this@allViews is ViewGroup) yieldAll(this@allViews.descendants())
}
