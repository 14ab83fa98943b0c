/*
 * Bridges the activity's context-available callback to its generated component. The component from
 * generatedComponent() is cast to HifzEntryPoint and its injectHifz() is called, guarded by the
 * activity's own injected flag.
 */
package app.alriren;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import org.dranerix.quranmemoriser.ui.hifz.HifzActivity;

// Injects the activity once, as soon as its context is available.
public final class ActivityInjectListener implements OnContextAvailableListener {

    public final HifzBaseActivity activity;

    public ActivityInjectListener(HifzBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        HifzBaseActivity baseActivity = this.activity;
        if (!baseActivity.injected) {
            // The flag is set before injecting, so a repeat callback on the same activity skips
            // the entry point.
            baseActivity.injected = true;
            // This cast holds only if the component built by HifzBaseActivity implements
            // HifzEntryPoint; otherwise a ClassCastException is thrown.
            HifzEntryPoint entryPoint = (HifzEntryPoint) baseActivity.generatedComponent();
            HifzActivity hifzActivity = (HifzActivity) baseActivity;
            entryPoint.injectHifz();
        }
    }
}
