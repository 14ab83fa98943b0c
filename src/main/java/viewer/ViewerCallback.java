package viewer;

import c.b_2;

/**
 * Listener that triggers the owning activity's one-time callback.
 */
public final class ViewerCallback implements b_2 {
    public final ViewerBaseActivity viewer;

    public ViewerCallback(ViewerBaseActivity viewer) {
        this.viewer = viewer;
    }

    /**
     * Delegates to fireCallback, which ignores every call after the first.
     */
    @Override
    public final void a() {
        viewer.fireCallback();
    }
}
