/*
 * Links the activity's context-available event to injection: when a Context becomes available, it
 * calls inject on the AnnotationBaseActivity it was built with.
 */
package annotation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ActivityInjectorCallback implements OnContextAvailableListener {

    public final AnnotationBaseActivity activity;

    public ActivityInjectorCallback(AnnotationBaseActivity annotationBaseActivity) {
        this.activity = annotationBaseActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        this.activity.inject();
    }
}
