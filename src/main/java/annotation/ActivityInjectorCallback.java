package annotation;

public final class ActivityInjectorCallback implements c.b_2 {

    public final AnnotationBaseActivity activity;

    public ActivityInjectorCallback(AnnotationBaseActivity annotationBaseActivity) {
        this.activity = annotationBaseActivity;
    }

    /**
     * Runs the activity's inject, which ignores every call after the first.
     */
    @Override // c.b_2
    public final void a() {
        this.activity.inject();
    }
}
