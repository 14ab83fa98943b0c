/*
 * Requests the Hilt component once per activity. The constructor registers a listener that calls
 * inject when the context becomes available, and the injected flag turns every later call into a
 * no-op.
 */
package org.dranerix.quranmemoriser;

import app.ui.click.BaseActivity;

/**
 * MainActivity's own Hilt base, as its siblings have theirs: the activity component is asked for
 * once, when the context becomes available. MainActivity has no field to inject.
 */
public abstract class MainBaseActivity extends BaseActivity {

    public boolean injected = false;

    public MainBaseActivity() {
        addOnContextAvailableListener(context -> inject());
    }

    @Override
    public final void inject() {
        if (!injected) {
            // The flag is set before generatedComponent runs, so a reentrant call does not request
            // the component again.
            injected = true;
            generatedComponent();
        }
    }
}
