/*
 * Base for the hifz tracker activity that injects it at most once: a TrackerInjectListener
 * registered in the constructor calls inject when the context becomes available.
 */
package app.alriren;

import app.ui.click.BaseActivity;

import org.dranerix.quranmemoriser.ui.hifz.HifzTrackerActivity;

public abstract class HifzTrackerBaseActivity extends BaseActivity {

    public boolean injected = false;

    public HifzTrackerBaseActivity() {
        addOnContextAvailableListener(new TrackerInjectListener(this));
    }

    @Override
    public final void inject() {
        if (!this.injected) {
            // The flag is set first, so any later call skips the entry point.
            this.injected = true;
            HifzTrackerEntryPoint entryPoint = (HifzTrackerEntryPoint) generatedComponent();
            HifzTrackerActivity trackerActivity = (HifzTrackerActivity) this;
            entryPoint.injectHifzTracker();
        }
    }
}
