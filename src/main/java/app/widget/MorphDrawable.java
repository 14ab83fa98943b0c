/*
 * Draws two filled quadrilaterals whose shape, position and rotation are interpolated by progress
 * from 0 to 1, and animates that progress on toggle. toggle() runs a 250 ms decelerating
 * ObjectAnimator through the PROGRESS property, whose setter stores the value and invalidates, and
 * draw rebuilds both paths from progress and bounds on every frame. flipped picks the animation
 * direction and rotation base; ToggleStateListener inverts it when each animation ends, so
 * successive toggles alternate 0→1 and 1→0.
 */
package app.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;

public final class MorphDrawable extends Drawable {
    public final Path arrowPath = new Path();
    public final Path checkPath = new Path();
    public ObjectAnimator animator;
    /**
     * Inverted at each animation end; it decides both which way progress animates and the rotation
     * base in draw.
     */
    public boolean flipped;
    public float gap;
    public float height;
    public final Paint paint;
    public float progress;
    public float size;
    /**
     * Logical state, inverted at the start of toggle; collapse and expand read it to skip toggles
     * that would change nothing.
     */
    public boolean toggled;
    /**
     * width and height keep the last non-empty bounds size and serve as rotation pivot and
     * centering reference in draw.
     */
    public float width;

    public MorphDrawable() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // -1 is opaque white as an ARGB int.
        paint.setColor(-1);
    }

    // Linear interpolation from a to b.
    public static float lerp(float a, float b, float progress) {
        return (b - a) * progress + a;
    }

    public final void toggle() {
        Animator objectAnimator = this.animator;
        if (objectAnimator != null) {
            // Android calls onAnimationEnd when a running animation is cancelled, so flipped is
            // still inverted and the new animation starts from the opposite end.
            objectAnimator.cancel();
        }
        this.toggled = !this.toggled;
        float[] fArr = new float[2];
        // With flipped false the animation runs 0 to 1; with flipped true it runs 1 to 0.
        fArr[0] = this.flipped ? 1.0f : 0.0f;
        fArr[1] = this.flipped ? 0.0f : 1.0f;
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, PROGRESS, fArr);
        ofFloat.addListener(new ToggleStateListener(this));
        this.animator = ofFloat;
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.setDuration(250L);
        this.animator.start();
    }

    public final void collapse() {
        if (this.toggled) {
            toggle();
        }
    }

    public final void expand() {
        if (!this.toggled) {
            toggle();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        this.arrowPath.rewind();
        this.checkPath.rewind();
        final int outer = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // size is 7/12 of the bounds height; for example, 48 px tall gives size 28 and gap about
        // 9.33.
        this.size = getBounds().height() * 0.5833333f;
        this.gap = this.size / 3.0f;
        float progress = this.progress;
        // c shrinks from size/3.6 to 0 while c2 grows from gap to size/1.75; at progress 0 with
        // size 28, c ≈ 7.78 and c2 ≈ 9.33.
        float c = lerp(this.size / 3.6f, 0.0f, progress);
        float c2 = lerp(this.gap, this.size / 1.75f, this.progress);
        // At the final value c2 is rounded to whole pixels, so the resting shape has integer
        // widths.
        if (this.progress == 1.0f) {
            c2 = Math.round(c2);
        }
        float c3 = lerp(0.0f, c2, this.progress);
        // f is the combined width of both shapes, used below to center them horizontally; f2 is
        // where the second shape starts.
        float f = (c2 * 2.0f) + c;
        float f2 = c2 + c;
        float c4 = lerp(f, f2, this.progress);
        // Both paths run from y = 0 up to -size, so the later translate by height/2 + size/2
        // centers them vertically.
        this.arrowPath.moveTo(0.0f, 0.0f);
        this.arrowPath.lineTo(c3, -this.size);
        this.arrowPath.lineTo(c2, -this.size);
        this.arrowPath.lineTo(c2, 0.0f);
        this.arrowPath.close();
        this.checkPath.moveTo(f2, 0.0f);
        this.checkPath.lineTo(f2, -this.size);
        this.checkPath.lineTo(c4, -this.size);
        this.checkPath.lineTo(f, 0.0f);
        this.checkPath.close();
        int save = canvas.save();
        canvas.translate(lerp(0.0f, this.size / 8.0f, this.progress), 0.0f);
        // Each toggle turns the shapes a further 90 degrees: from 0 to 90 when unflipped, and from
        // 90 to 180 when flipped, because f3 reverses the 1→0 progress.
        float f3 = this.flipped ? 1.0f - this.progress : this.progress;
        float f4 = this.flipped ? 90.0f : 0.0f;
        canvas.rotate(lerp(f4, f4 + 90.0f, f3), this.width / 2.0f, this.height / 2.0f);
        canvas.translate(Math.round((this.width / 2.0f) - (f / 2.0f)), Math.round((this.height / 2.0f) + (this.size / 2.0f)));
        canvas.drawPath(this.arrowPath, this.paint);
        canvas.drawPath(this.checkPath, this.paint);
        // Restoring both saves undoes the translates and rotation before anything else draws on
        // the canvas.
        canvas.restoreToCount(save);
        canvas.restoreToCount(outer);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Empty bounds are ignored, so width and height keep the last usable size.
        if (rect.width() > 0 && rect.height() > 0) {
            this.width = rect.width();
            this.height = rect.height();
        }
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public static final Property<MorphDrawable, Float> PROGRESS = new Property<MorphDrawable, Float>(Float.class, "progress") {
        @Override
        public final Float get(MorphDrawable object) {
            return object.progress;
        }

        @Override
        public final void set(MorphDrawable object, Float value) {
            // Invalidating on every set makes each animator frame redraw.
            object.progress = value;
            object.invalidateSelf();
        }
    };
}
