/*
 * Injects the activity once. The constructor registers an ActivityInjectCallback that calls inject
 * when a context becomes available, and the injected flag makes later calls return early. The cast
 * requires the subclass to be a TestActivity.
 */
package app.ayah.match;

import org.dranerix.quranmemoriser.ui.test.TestActivity;

import app.ui.click.BaseActivity;

public abstract class HiltActivityBase extends BaseActivity {
    public boolean injected = false;

    public HiltActivityBase() {
        addOnContextAvailableListener(new ActivityInjectCallback(this));
    }

    @Override
    public final void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ActivityComponent component = (ActivityComponent) generatedComponent();
        TestActivity testActivity = (TestActivity) this;
        component.inject();
    }
}
