/*
 * Handles a tap on one word of a row in the word-matching list and accepts it only if it is the
 * next word expected for that row. Progress per row lives in the owner's sectionIndexes, keyed by
 * the holder's adapter position. Each accepted word is appended to that row's text in wordTexts,
 * which is then shown in arabicView. The tapped view is taken out of the row's word flow and kept
 * in hiddenViews. When the counter reaches the word count it wraps to 0, and a wrong tap only
 * shows a toast.
 */
package app.ayah.match

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import java.util.ArrayList
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.widgets.WordView
import viewer.WordByWordViewHolder
import logging.Logger

class WordClickListener(
  val owner: WordMatcherAdapter,
  val mark: SuraAyah,
  position: Int,
  val context: Context,
  val rowHolder: WordByWordViewHolder,
  val arabics: List<*>,
  val arabicTexts: ArrayList<String>
) : View.OnClickListener {
  override fun onClick(v: View) {
    val matcher = owner
    val host = context
    val holder = rowHolder
    val texts = arabicTexts
    val view = v as WordView
    val str = view.arabicWord.trim().toString()
    // A word can occur more than once in the ayah, so every index is collected and the tap matches
    // whichever occurrence is due: for texts [A, B, A] with counter 2, tapping A matches index 2,
    // and the counter becomes 3 and wraps to 0.
    val indexes = ArrayList<Int>()
    for (i in 0 until texts.size) {
      if (str == texts[i]) {
        indexes.add(i)
      }
    }
    // This is the first occurrence only and is used just for the log line.
    val clickIndex = texts.indexOf(str)
    Logger.d(
      "Words  " + str + ", wordsize " + 0 + ", clickIndex " + clickIndex + " adap " + holder.bindingAdapterPosition
    )
    for (integer in indexes) {
      if (matcher.sectionIndexes[holder.bindingAdapterPosition] == integer) {
        matcher.sectionIndexes[holder.bindingAdapterPosition] = matcher.sectionIndexes[holder.bindingAdapterPosition] + 1
        if (matcher.wordTexts.containsKey(holder.bindingAdapterPosition)) {
          (matcher.wordTexts.get(holder.bindingAdapterPosition) as StringBuilder).append(" $str")
        } else {
          // Each appended word carries a leading space, so the built text starts with one.
          matcher.wordTexts.put(holder.bindingAdapterPosition, StringBuilder(" $str"))
        }
        if (holder.wordFlow.childCount != 0) {
          holder.wordFlow.removeView(view)
          val slideAnimator = ObjectAnimator.ofFloat(view, "translationY", 200f)
          slideAnimator.duration = 2000
          slideAnimator.start()
          if (matcher.hiddenViews.containsKey(holder.bindingAdapterPosition)) {
            val removedViews = matcher.hiddenViews.get(holder.bindingAdapterPosition)
            removedViews?.add(view)
          } else {
            val removedViews = ArrayList<View>()
            removedViews.add(view)
            matcher.hiddenViews.put(holder.bindingAdapterPosition, removedViews)
          }
        }
        val bounceAnimator = ValueAnimator.ofFloat(0f, -100f)
        bounceAnimator.addUpdateListener { view.translationY = it.animatedValue as Float }
        bounceAnimator.repeatMode = 2
        bounceAnimator.interpolator = LinearInterpolator()
        bounceAnimator.duration = 1000L
        bounceAnimator.start()
        val arabicValue = matcher.wordTexts.get(holder.bindingAdapterPosition).toString()
        holder.arabicView.text = arabicValue
        if (matcher.sectionIndexes[holder.bindingAdapterPosition] == texts.size) {
          matcher.sectionIndexes[holder.bindingAdapterPosition] = 0
        }
        return
      }
    }
    // the clicked word is not the one expected next
    Toast.makeText(
      host,
      matcher.context.getString(org.dranerix.quranmemoriser.R.string.text_wrong_selection),
      0
    ).show()
  }
}
