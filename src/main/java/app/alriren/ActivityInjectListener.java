package app.alriren;

import androidx.activity.contextaware.OnContextAvailableListener;

import org.dranerix.quranmemoriser.ui.hifz.HifzActivity;

// Injects the activity once, as soon as its context is available.
public final class ActivityInjectListener implements OnContextAvailableListener {

    public final HifzBaseActivity activity;

    public ActivityInjectListener(HifzBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        HifzBaseActivity baseActivity = this.activity;
        // The flag is set before injecting, so a repeated context callback does nothing. The cast
        // requires a HifzActivity.
        if (!baseActivity.injected) {
            baseActivity.injected = true;
            HifzEntryPoint entryPoint = (HifzEntryPoint) baseActivity.h();
            HifzActivity hifzActivity = (HifzActivity) baseActivity;
            entryPoint.injectHifz();
        }
    }
}
