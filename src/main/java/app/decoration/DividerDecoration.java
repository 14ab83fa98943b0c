/*
 * As a RecyclerView item decoration it reserves one pixel below every item in getItemOffsets and
 * paints the lines in onDraw, which runs before the items themselves are drawn. attachTo only adds
 * this decoration to the given list.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel line in the given colour under every row but the last, inset from both sides
 * by the given number of pixels.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final float inset;
    public final Paint paint = new Paint();

    public DividerDecoration(float inset, int color) {
        this.inset = inset;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int count = parent.getChildCount();
        final float left = parent.getPaddingLeft() + inset;
        // Both ends sit inside the list's padding by inset, e.g. width 1080, no padding and inset
        // 16 give a line from x 16 to 1064.
        final float right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            // Adding translationY makes the line follow a row while it is moved by an animation.
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(left, top, right, top + 1, paint);
        }
    }
}
