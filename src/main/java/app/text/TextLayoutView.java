/*
 * Draws a prebuilt text Layout offset by the view's padding and measures itself as the layout's
 * size plus padding, falling back to normal View sizing when no layout is set. setTextLayout only
 * stores the layout; remeasuring and redrawing are left to the caller.
 */
package app.text;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TextLayoutView extends View {
    public Layout textLayout;

    public TextLayoutView(Context context, AttributeSet attrs) { super(context, attrs); }

    public TextLayoutView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public Layout getTextLayout() { return textLayout; }

    public void setTextLayout(Layout textLayout) { this.textLayout = textLayout; }

    @Override
    public void onDraw(Canvas canvas) {
        System.currentTimeMillis();
        // save and restore keep the padding translation from affecting later drawing on the same
        // canvas.
        canvas.save();
        if (textLayout != null) {
            canvas.translate(getPaddingLeft(), getPaddingTop());
            textLayout.draw(canvas);
        }
        canvas.restore();
        System.currentTimeMillis();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();
        int width, height;
        if (textLayout != null) {
            final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            final int measuredWidth = textLayout.getWidth() + paddingHorizontal;
            // Layout params must be set before measuring. With a layout 200 wide and padding 8 on
            // each side, wrap_content gives 216 regardless of the spec; other widths use the spec
            // size under AT_MOST or EXACTLY and 216 only under UNSPECIFIED.
            if (getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) width = getDefaultSize(measuredWidth, widthMeasureSpec); else width = measuredWidth;

            final int paddingVertical = getPaddingTop() + getPaddingBottom();
            final int measuredHeight = textLayout.getHeight() + paddingVertical;
            if (getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) height = getDefaultSize(measuredHeight, heightMeasureSpec); else height = measuredHeight;

            setMeasuredDimension(width, height);
        } else {
            // Without a layout, the size comes from the View's minimum size and the measure specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        System.currentTimeMillis();
    }
}
