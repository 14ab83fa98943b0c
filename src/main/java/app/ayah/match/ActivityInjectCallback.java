package app.ayah.match;

import contextaware.ContextCallback;

/**
 * Context callback added by HiltActivityBase's constructor; each call defers to injectIfNeeded,
 * which injects once.
 */
public final class ActivityInjectCallback implements ContextCallback {
    public final HiltActivityBase activity;

    public ActivityInjectCallback(HiltActivityBase hiltActivityBase) {
        this.activity = hiltActivityBase;
    }

    @Override
    public final void injectActivity() {
        this.activity.injectIfNeeded();
    }
}
