/*
 * Lets the user choose a range of whole values by dragging either of two thumbs along a horizontal
 * line. measureLine turns the values into pixel positions whenever the bounds or the size change.
 * onTouchEvent moves the nearer thumb to the touched value and tells the listener. onDraw paints
 * the line, the chosen span, the thumbs and their numbers from those fields.
 */
package org.dranerix.quranmemoriser.widgets.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ThemeColors;

/**
 * A slider with two thumbs that choose a range minValue..maxValue (the first and last ayah), their
 * numbers drawn above them. A thumb's x is (value - minValue) / scale + lineStartX.
 */
public class RangeSliderWithNumber extends View {
    public interface RangeSliderListener {
        default void onRangeChanged(int selectedMin, int selectedMax) {
        }
    }

    public int minValue = 1;
    public int maxValue = 1;
    public int selectedMin = 1;
    public int selectedMax = 1;
    /** Values per pixel of the line. */
    public float scale = 1f;
    public int lineStartX;
    public int lineEndX;
    public int leftThumbX;
    public int rightThumbX;
    private RangeSliderListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RangeSliderWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb radius is 10 dp. It also sets the text size and the view height.
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 1.4f);
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    public void setMin(int min) {
        minValue = min;
        measureLine();
    }

    public void setMax(int max) {
        maxValue = max;
        measureLine();
    }

    public int getSelectedMin() {
        return selectedMin;
    }

    public int getSelectedMax() {
        return selectedMax;
    }

    /** Keeps the left thumb on the line and left of the right one; notify tells the listener. */
    public void moveLeftThumb(boolean notify) {
        // The thumb is clamped to lineStartX..rightThumbX. The selected values are not changed
        // here.
        leftThumbX = Math.max(lineStartX, Math.min(leftThumbX, rightThumbX));
        if (notify && listener != null) {
            listener.onRangeChanged(selectedMin, selectedMax);
        }
    }

    public void moveRightThumb(boolean notify) {
        rightThumbX = Math.min(lineEndX, Math.max(rightThumbX, leftThumbX));
        if (notify && listener != null) {
            listener.onRangeChanged(selectedMin, selectedMax);
        }
    }

    private void measureLine() {
        // The line is inset by the radius so the thumbs at its ends stay inside the view.
        lineStartX = Math.round(getPaddingLeft() + radius);
        // The line is kept at least 1 px long, so the scale never divides by zero before layout,
        // when the width is 0.
        lineEndX = Math.max(lineStartX + 1, Math.round(getWidth() - getPaddingRight() - radius));
        // The value span is at least 1, so the scale stays above zero and the divisions by it stay
        // finite even when min equals max.
        scale = Math.max(1, maxValue - minValue) / (float) (lineEndX - lineStartX);
        leftThumbX = Math.round((selectedMin - minValue) / scale + lineStartX);
        rightThumbX = Math.round((selectedMax - minValue) / scale + lineStartX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumbs are re-measured when the size changes, because their positions depend on the
        // width.
        measureLine();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at five radii, enough for the thumb and its number above it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), Math.round(radius * 5));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = Math.round(event.getX());
        // The nearer thumb moves, and a tie goes to the right one. When the thumbs overlap, a
        // touch left of them takes the left thumb, so stacked thumbs can still be pulled apart
        // either way.
        boolean left = Math.abs(x - leftThumbX) < Math.abs(x - rightThumbX)
                || (x < leftThumbX && leftThumbX == rightThumbX);
        // For example, with a scale of 0.05, min 1 and a touch 100 px past the line start, the
        // value is round(5) + 1 = 6. The value is clamped to min..max.
        int value = Math.max(minValue, Math.min(maxValue, Math.round((x - lineStartX) * scale) + minValue));
        if (left) {
            // The left value is capped at selectedMax, so the range never inverts. The thumb is
            // then placed on the rounded value, so it snaps to whole values.
            selectedMin = Math.min(value, selectedMax);
            leftThumbX = Math.round((selectedMin - minValue) / scale + lineStartX);
            moveLeftThumb(true);
        } else {
            selectedMax = Math.max(value, selectedMin);
            rightThumbX = Math.round((selectedMax - minValue) / scale + lineStartX);
            moveRightThumb(true);
        }
        // Every touch event is handled, including moves, so the listener hears each step of a
        // drag.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits 1.5 radii above the bottom, and the numbers sit 1.5 radii above the line.
        float y = getHeight() - radius * 1.5f;
        paint.setColor(ThemeColors.getTextColor(getContext()));
        paint.setStrokeWidth(radius / 4);
        canvas.drawLine(lineStartX, y, lineEndX, y, paint);
        paint.setColor(ThemeColors.getAccentColor(getContext()));
        canvas.drawLine(leftThumbX, y, rightThumbX, y, paint);
        canvas.drawCircle(leftThumbX, y, radius, paint);
        canvas.drawCircle(rightThumbX, y, radius, paint);
        canvas.drawText(String.valueOf(selectedMin), leftThumbX, y - radius * 1.5f, paint);
        canvas.drawText(String.valueOf(selectedMax), rightThumbX, y - radius * 1.5f, paint);
    }
}
