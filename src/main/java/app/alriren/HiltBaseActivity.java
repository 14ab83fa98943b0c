package app.alriren;

import app.ui.click.BaseActivity;

import org.dranerix.quranmemoriser.ui.hifz.PageTrackerActivity;

public abstract class HiltBaseActivity extends BaseActivity
{
    public boolean injected = false;

    public HiltBaseActivity() {
        // The callback holds this activity and calls inject() from its onContextAvailable().
        addOnContextAvailableListener(new HiltActivityCallback(this));
    }

    @Override
    public final void inject() {
        // Repeated calls inject only once; the flag is set before the cast and call.
        if (!injected) {
            injected = true;
            ActionCallback callback = (ActionCallback) generatedComponent();
            // Fails fast if this is not the injected activity type.
            PageTrackerActivity activity = (PageTrackerActivity) this;
            callback.execute();
        }
    }
}
