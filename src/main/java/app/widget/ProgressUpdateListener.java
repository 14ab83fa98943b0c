/*
 * On each animator frame, sets the view's startAngle to the animated integer plus 90 and redraws
 * it; for example, a value of 0 gives 90.
 */
package app.widget;

import android.animation.ValueAnimator;

import org.dranerix.quranmemoriser.widgets.DownloadButtonProgress;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DownloadButtonProgress view;

    public ProgressUpdateListener(DownloadButtonProgress view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        DownloadButtonProgress progressView = this.view;
        // The animator must produce Integer values; any other type throws ClassCastException here.
        int value = ((Integer) animation.getAnimatedValue()).intValue();
        progressView.startAngle = value + 90;
        progressView.invalidate();
    }
}
