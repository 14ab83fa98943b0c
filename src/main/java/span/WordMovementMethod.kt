/*
 * Turns a finished tap into a WordSpan click. The touch point is mapped to a character offset, and
 * the first WordSpan covering that offset gets onClick.
 */
package span

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import spans.WordSpan

/**
 * Hands a tap on the text to the WordSpan under the finger.
 */
class WordMovementMethod : BaseMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // The down event is claimed but nothing happens until the up, so a press alone does
        // nothing. Moves and cancels return false.
        if (event.action == MotionEvent.ACTION_DOWN) return true
        if (event.action != MotionEvent.ACTION_UP) return false
        val layout = widget.layout ?: return false
        // Padding is removed and scroll added to put the point in the layout's own coordinates. A
        // touch past the end of a line's text maps to the nearest offset on that line.
        val x = event.x - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x)
        val span = buffer.getSpans(offset, offset, WordSpan::class.java).firstOrNull() ?: return false
        span.onClick(widget)
        return true
    }
}
