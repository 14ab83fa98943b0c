/*
 * Lays out child views in rows that fill from the right edge. A child wraps to a new row when it
 * would pass the available width or its params ask for a new line. onMeasure does all the
 * placement: it measures each visible child, stores its top-left in the child's FlowLayoutParams,
 * and bottom-aligns each finished row through alignRowToBottom. onLayout only copies those stored
 * positions into child.layout, so it depends on a measure pass having run first. A per-child
 * spacing of -1 in the params falls back to the layout-wide spacing.
 */
package org.dranerix.quranmemoriser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.dranerix.quranmemoriser.R;

public class FlowLayout extends ViewGroup {

    /**
     * Layout-wide gaps in pixels, used for any child whose params spacing is -1; the horizontal
     * gap follows each child in a row and the vertical gap goes below each row.
     */
    public int horizontalSpacing = 20;
    public int verticalSpacing = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.FlowLayoutAttrs);
        try {
            // The 0 default replaces the field initializers, so a layout with no spacing attributes
            // gets 0 horizontal spacing, not 20.
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayoutAttrs_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayoutAttrs_verticalSpacing, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Moves each visible child in [startIndex, endIndex) down by the difference between rowHeight
     * and its own measured height, so the bottoms of the row meet; e.g. rowHeight 40 and a 30-tall
     * child moves positionY down 10. The shift is added to positionY, so it must run exactly once
     * per row, after onMeasure has set that row's positions.
     */
    public final void alignRowToBottom(int startIndex, int endIndex, int rowHeight) {
        for (int j = startIndex; j < endIndex; j++) {
            View v = getChildAt(j);
            if (v.getVisibility() == View.GONE) {
                continue;
            }
            final FlowLayoutParams lp = (FlowLayoutParams) v.getLayoutParams();
            final int childHeight = v.getMeasuredHeight();
            lp.positionY = (rowHeight - childHeight) + lp.positionY;
        }
    }

    @Override
    public final ViewGroup.LayoutParams
    generateDefaultLayoutParams() {
        return new FlowLayoutParams();
    }

    @Override
    public final ViewGroup.LayoutParams
    generateLayoutParams(AttributeSet attrs) {
        final Context context = getContext();
        final FlowLayoutParams flowParams = new FlowLayoutParams(context, attrs);

        // -1 marks the spacing as unset, so onMeasure uses the layout's own spacing; newLine false
        // keeps the child on the current row unless it overflows.
        flowParams.horizontalSpacing = -1;
        flowParams.verticalSpacing = -1;
        flowParams.newLine = false;

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayoutParamsAttrs);
        try {
            flowParams.horizontalSpacing =
                    a.getDimensionPixelSize(R.styleable.FlowLayoutParamsAttrs_layout_horizontalSpacing, -1);
            flowParams.verticalSpacing =
                    a.getDimensionPixelSize(R.styleable.FlowLayoutParamsAttrs_layout_verticalSpacing, -1);
            flowParams.newLine = a.getBoolean(R.styleable.FlowLayoutParamsAttrs_layout_newLine, false);
        } finally {
            a.recycle();
        }

        return flowParams;
    }

    /**
     * The reported width is the widest childEnd plus padding, and the height is linesWidth (the
     * rows above plus the current row's height) plus padding; resolveSize fits both to the
     * parent's specs. The last row is bottom-aligned after the loop because no wrap triggers it.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        SystemClock.uptimeMillis();

        // Initialize variables used to calculate the position
        // so we can measure and lay out.
        int growHeightBy = 0;
        // lineWidth is how far the current row reaches from the right edge, including the trailing
        // gap; linesHeight sums finished rows with their vertical spacing; growHeightBy is what
        // the current row adds when it closes.
        int lineWidth = 0;

        int maxLineWidth = 0;
        int linesWidth = 0;
        int linesHeight = 0;
        int rowHeight = 0;
        int startOfLineIndex = 0;

        // Use the full height and width to layout children
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight()
                - getPaddingLeft();
        final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // go through each child view and measure/place them
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                //measure child view, EXACTLY specs are relaxed to AT_MOST
                child.measure(MeasureSpec.makeMeasureSpec(width,
                                (widthMode == MeasureSpec.EXACTLY) ?
                                        MeasureSpec.AT_MOST : widthMode),
                        MeasureSpec.makeMeasureSpec(height,
                                (heightMode == MeasureSpec.EXACTLY) ?
                                        MeasureSpec.AT_MOST : heightMode));

                //get any flowlayout spacing, -1 falls back to the layout's own spacing
                FlowLayoutParams flowParams =
                        (FlowLayoutParams) child.getLayoutParams();
                int lineHSpacing = (flowParams.horizontalSpacing == -1) ?
                        horizontalSpacing : flowParams.horizontalSpacing;
                int lineVSpacing = (flowParams.verticalSpacing == -1) ?
                        verticalSpacing : flowParams.verticalSpacing;

                // Determine the end of this view in this line
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // startWidth is where this child's far edge would land, measured from the right
                // edge of the content area, if it stays on the current row.
                int startWidth = lineWidth + childWidth;
                lineWidth = startWidth + lineHSpacing;
                int childEnd;

                // Will view exceed the current line or is there a force wrap?
                if (!flowParams.newLine
                        && ((widthMode == MeasureSpec.UNSPECIFIED)
                                || (startWidth <= width))) {
                    // no new line needed, the view ends where the line grew to
                    childEnd = startWidth;
                } else {
                    // Align height
                    alignRowToBottom(startOfLineIndex, i, rowHeight);
                    //increase the linesHeight
                    linesHeight += growHeightBy;
                    // growHeightBy held the finished row's height plus spacing and has just been
                    // added to linesHeight; it now restarts from the wrapping child, which opens
                    // the new row with childEnd equal to its own width.
                    growHeightBy = childHeight + lineVSpacing;
                    lineWidth = childWidth + lineHSpacing;
                    //store where the next line starts
                    startOfLineIndex = i;
                    rowHeight = childHeight;
                    childEnd = childWidth;
                }
                //can grow height if needed
                growHeightBy = Math.max(growHeightBy, childHeight + lineVSpacing);
                // rowHeight leaves out spacing: it is the tallest child in the row so far, the
                // target for bottom alignment.
                rowHeight = Math.max(rowHeight, childHeight);

                //place this view, lines are filled from the right
                int posX = (getPaddingLeft() + width - childEnd);
                // posY is the row's top; alignRowToBottom later pushes shorter children down.
                int posY = getPaddingTop() + linesHeight;
                flowParams.positionX = posX;
                flowParams.positionY = posY;
                //work out the max width of this and other lines
                maxLineWidth = Math.max(maxLineWidth, childEnd);
                // total height
                linesWidth = linesHeight + rowHeight;
            }
        }

        // Align the last row
        alignRowToBottom(startOfLineIndex, count, rowHeight);

        // Set final size
        setMeasuredDimension(resolveSize(maxLineWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(linesWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }


    /**
     * Converts other params and keeps only width and height; spacing falls back to the layout's
     * and there is no forced wrap.
     */
    @Override
    public final ViewGroup.LayoutParams
    generateLayoutParams(ViewGroup.LayoutParams p) {
        final FlowLayoutParams lp = new FlowLayoutParams(p);
        lp.horizontalSpacing = -1;
        lp.verticalSpacing = -1;
        lp.newLine = false;

        return lp;
    }

    @Override
    public final boolean
    checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast every child's params to FlowLayoutParams, so only that type
        // passes.
        return p instanceof FlowLayoutParams;
    }

    /**
     * onMeasure writes positionX and positionY and onLayout reads them. The context and copy
     * constructors leave spacing at 0, so params built through them directly mean an explicit 0
     * gap, not -1.
     */
    public static final class FlowLayoutParams
            extends ViewGroup.LayoutParams {

        public FlowLayoutParams() {
            super(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            horizontalSpacing = -1;
            verticalSpacing = -1;
            newLine = false;
        }

        public FlowLayoutParams(Context context,
                                AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowLayoutParams(
                ViewGroup.LayoutParams source) {
            super(source);
        }
        public int positionX;
        public int positionY;
        public int horizontalSpacing;
        public int verticalSpacing;
        public boolean newLine;
    }

    /**
     * Ignores l, t, r and b and places each child at its stored position, sized to its measured
     * width and height; the positions already include padding.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        SystemClock.uptimeMillis();

        // go through each child view and place it
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            FlowLayoutParams flow =
                    (FlowLayoutParams) child.getLayoutParams();
            // Just layout of the children
            child.layout(
                    flow.positionX,
                    flow.positionY,
                    flow.positionX + child.getMeasuredWidth(),
                    flow.positionY + child.getMeasuredHeight());
        }

    }
}
