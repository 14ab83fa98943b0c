/*
 * Gives views that draw a text Layout directly the same tap behaviour on links as a TextView. The
 * view's touch handler passes each event here. The touch point is converted to layout coordinates,
 * the character under it is found, and the clickable span there is selected on press and clicked
 * on release. The selection lives in the Spannable, so the caller's text carries the highlight.
 */
package org.dranerix.quranmemoriser.widgets.fasttextview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finds the clickable span under a touch on a view that draws a Layout, the way
 * LinkMovementMethod does for a TextView: a press selects the span, a release clicks it.
 */
public final class SpanTouchHelper {

    /**
     * Returns true when the touch went down or up on a clickable span. The layout is taken to be
     * drawn inside the view's padding, placed by the view's horizontal gravity as
     * ArabicFastTextView draws it.
     */
    public static boolean handleTouch(View view, Layout layout, Spannable text, MotionEvent event) {
        final int action = event.getActionMasked();
        // A cancelled gesture clears the press highlight and is not consumed.
        if (action == MotionEvent.ACTION_CANCEL) {
            Selection.removeSelection(text);
            return false;
        }
        // Move and other events are not consumed, and they leave the selection as it is.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        int x = (int) event.getX() - view.getPaddingLeft();
        int y = (int) event.getY() - view.getPaddingTop();
        if (view instanceof ArabicFastTextView) {
            final int innerWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            // The layout's shift inside the padding is undone. With an inner width of 300 and a
            // layout width of 200, centred text moves x by 50 and right or end text by 100. Left
            // or start text needs no shift.
            switch (((ArabicFastTextView) view).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    x -= (innerWidth - layout.getWidth()) / 2;
                    break;
                case Gravity.RIGHT:
                case Gravity.END:
                    x -= innerWidth - layout.getWidth();
                    break;
            }
        }
        // The scroll offset is added so a scrolled view maps the point to the text under it.
        x += view.getScrollX();
        y += view.getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            Selection.removeSelection(text);
            return false;
        }
        final int line = layout.getLineForVertical(y);
        // A tap in the empty space beside a short line is rejected, because getOffsetForHorizontal
        // would otherwise snap it to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            Selection.removeSelection(text);
            return false;
        }
        final int offset = layout.getOffsetForHorizontal(line, x);
        // Asking for spans at a zero-length range also returns spans that only touch the offset.
        // When spans overlap, the first one returned wins.
        final ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            Selection.removeSelection(text);
            return false;
        }
        final ClickableSpan span = spans[0];
        if (action == MotionEvent.ACTION_UP) {
            span.onClick(view);
        } else {
            Selection.setSelection(text, text.getSpanStart(span), text.getSpanEnd(span));
        }
        return true;
    }
}
