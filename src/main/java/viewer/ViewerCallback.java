package viewer;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Listener that triggers the owning activity's one-time callback.
 */
public final class ViewerCallback implements OnContextAvailableListener {
    public final ViewerBaseActivity viewer;

    public ViewerCallback(ViewerBaseActivity viewer) {
        this.viewer = viewer;
    }

    /**
     * Delegates to inject, which ignores every call after the first.
     */
    @Override
    public final void onContextAvailable(Context context) {
        viewer.inject();
    }
}
