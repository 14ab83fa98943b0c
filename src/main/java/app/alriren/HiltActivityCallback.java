package app.alriren;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Created in the activity constructor; onContextAvailable runs that activity's one-time injection.
 */
public final class HiltActivityCallback implements OnContextAvailableListener {
    public final HiltBaseActivity activity;

    public HiltActivityCallback(HiltBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        activity.inject();
    }
}
