/*
 * Draws a round download control and routes its taps to listeners. The host switches its look with
 * showIdle, showFinished and the public state, progress and angle fields. onDraw paints the look
 * for the current state in the theme accent colour. The animator repaints continuously while the
 * arc turns, and onClick sends each tap to one of three listener methods according to the state.
 */
package org.dranerix.quranmemoriser.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.util.ThemeColors;
import app.widget.ProgressUpdateListener;

/**
 * The round download button of a sura row: idle (an arrow), indeterminate (a turning arc),
 * determinate (an arc of the percent done) or finished (a tick). A tap tells the listeners by
 * state: idle asks for the download, a running one to stop, a finished one to remove the files.
 */
public class DownloadButtonProgress extends View implements View.OnClickListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_INDETERMINATE = 2;
    public static final int STATE_DETERMINATE = 3;
    public static final int STATE_FINISHED = 4;

    public interface ButtonListener {
        /** Tapped while idle. */
        void onInfoClick(View view);

        /** Tapped while downloading. */
        void onDownloadClick(View view);

        /** Tapped when finished. */
        void onRemoveClick(View view);
    }

    /**
     * onClick loops over a copy of this list, so a listener may add or remove listeners during a
     * tap.
     */
    public final List<ButtonListener> clickListeners = new ArrayList<>();
    /**
     * The animator counts 0 to 360 over 1200 ms at an even rate and repeats forever. Its update
     * listener is given the view.
     */
    public final ValueAnimator indeterminateAnimator = ValueAnimator.ofInt(0, 360);
    public int state = STATE_IDLE;
    public int progress;
    /** Where the turning arc is (set by the animator) and its offset and extra length. */
    public int startAngle;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so the -90 offset starts the arc at 12
     * o'clock.
     */
    public int indeterminateStartAngle = -90;
    public int indeterminateSweepAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        indeterminateAnimator.setDuration(1200);
        indeterminateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        indeterminateAnimator.setInterpolator(new LinearInterpolator());
        indeterminateAnimator.addUpdateListener(new ProgressUpdateListener(this));
        setOnClickListener(this);
    }

    /**
     * Changing the progress leaves the state alone. The arc shows it only in STATE_DETERMINATE.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void showIdle() {
        // The animator is ended here so a hidden spinner stops repainting.
        indeterminateAnimator.end();
        state = STATE_IDLE;
        invalidate();
    }

    public void showFinished() {
        indeterminateAnimator.end();
        state = STATE_FINISHED;
        invalidate();
    }

    @Override
    public void onClick(View view) {
        for (ButtonListener listener : new ArrayList<>(clickListeners)) {
            // The state is read for each listener, so a listener that changes the state during a
            // tap changes what the later listeners receive.
            if (state == STATE_IDLE) {
                listener.onInfoClick(view);
            } else if (state == STATE_FINISHED) {
                listener.onRemoveClick(view);
            } else {
                listener.onDownloadClick(view);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius leaves a 4 px margin so the stroke is not clipped. A 48 by 48 view gives r =
        // 20 and a stroke width of 2.5.
        float r = Math.min(w, h) / 2f - 4f;
        float cx = w / 2f;
        float cy = h / 2f;
        paint.setStrokeWidth(Math.max(2f, r / 8f));
        paint.setColor(ThemeColors.getAccentColor(getContext()));
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (state == STATE_DETERMINATE) {
            // The progress runs 0..100 and maps to 0..360 degrees from the top. For example, 25
            // draws a quarter arc.
            canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        } else if (state == STATE_INDETERMINATE) {
            // The turning arc is always at least 90 degrees long, and indeterminateSweepAngle adds
            // to that.
            canvas.drawArc(oval, startAngle + indeterminateStartAngle, 90 + indeterminateSweepAngle, false, paint);
        } else if (state == STATE_FINISHED) {
            // The two strokes draw the tick: short down to the right, then long up to the right.
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 2.5f, paint);
            canvas.drawLine(cx - r / 8, cy + r / 2.5f, cx + r / 2, cy - r / 3, paint);
        } else {
            // The idle look is a down arrow: a vertical shaft with two heads meeting at its bottom
            // end.
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, paint);
            canvas.drawLine(cx - r / 3, cy + r / 6, cx, cy + r / 2, paint);
            canvas.drawLine(cx + r / 3, cy + r / 6, cx, cy + r / 2, paint);
        }
    }
}
