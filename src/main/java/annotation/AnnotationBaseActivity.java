/*
 * Registers an ActivityInjectorCallback in its constructor, so inject runs once a context is
 * available. The injected flag limits the component's inject call to one per instance, and the
 * cast means only an AnnotationActivity can use this base.
 */
package annotation;

import org.dranerix.quranmemoriser.ui.annotation.AnnotationActivity;

import app.ui.click.BaseActivity;

public abstract class AnnotationBaseActivity extends BaseActivity {
    public boolean injected = false;

    public AnnotationBaseActivity() {
        addOnContextAvailableListener(new ActivityInjectorCallback(this));
    }

    @Override // app.ui.click.BaseActivity
    public final void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ActivityInjector injector = (ActivityInjector) generatedComponent();
        AnnotationActivity activity = (AnnotationActivity) this;
        injector.inject();
    }
}
