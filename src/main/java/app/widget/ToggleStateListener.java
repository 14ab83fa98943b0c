/*
 * When a MorphDrawable toggle animation ends, inverts the drawable's flipped flag, so the next
 * toggle animates progress in the opposite direction.
 */
package app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ToggleStateListener extends AnimatorListenerAdapter {
    public final MorphDrawable owner;

    public ToggleStateListener(MorphDrawable owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.flipped = !this.owner.flipped;
    }
}
