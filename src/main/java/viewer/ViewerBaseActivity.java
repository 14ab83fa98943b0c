package viewer;

import app.ui.click.BaseActivity;

import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

/// BaseActivity subclass that runs its component callback only once, guarded by [callbackFired].
public abstract class ViewerBaseActivity extends BaseActivity {

    /**
     * Set to true on the first fireCallback, after which later calls do nothing.
     */
    public boolean callbackFired = false;

    public ViewerBaseActivity() {
        // Registered during construction, before any lifecycle method runs.
        Y(new ViewerCallback(this));
    }

    @Override
    public final void fireCallback() {
        if (!callbackFired) {
            callbackFired = true;
            Refreshable component = (Refreshable) getComponent();
            // Fails fast if this is not a ViewerActivity.
            ViewerActivity activity = (ViewerActivity) this;
            component.refresh();
        }
    }
}
