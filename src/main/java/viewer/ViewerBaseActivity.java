package viewer;

import app.ui.click.BaseActivity;

import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

/// BaseActivity subclass that runs its component callback only once, guarded by [callbackFired].
public abstract class ViewerBaseActivity extends BaseActivity {

    /**
     * Set to true on the first inject, after which later calls do nothing.
     */
    public boolean callbackFired = false;

    public ViewerBaseActivity() {
        // Registered during construction, before any lifecycle method runs.
        addOnContextAvailableListener(new ViewerCallback(this));
    }

    @Override
    public final void inject() {
        if (!callbackFired) {
            callbackFired = true;
            Refreshable component = (Refreshable) generatedComponent();
            // Fails fast if this is not a ViewerActivity.
            ViewerActivity activity = (ViewerActivity) this;
            component.refresh();
        }
    }
}
