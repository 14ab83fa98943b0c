package app.alriren;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Triggers injection of the tracker activity once its context is available.
public final class TrackerInjectListener implements OnContextAvailableListener {

    public final HifzTrackerBaseActivity activity;

    public TrackerInjectListener(HifzTrackerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // inject checks its own flag, so extra calls do nothing.
        this.activity.inject();
    }
}
