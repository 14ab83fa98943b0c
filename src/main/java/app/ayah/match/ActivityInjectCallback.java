package app.ayah.match;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Context callback added by HiltActivityBase's constructor; each call defers to inject,
 * which injects once.
 */
public final class ActivityInjectCallback implements OnContextAvailableListener {
    public final HiltActivityBase activity;

    public ActivityInjectCallback(HiltActivityBase hiltActivityBase) {
        this.activity = hiltActivityBase;
    }

    @Override
    public final void onContextAvailable(Context context) {
        this.activity.inject();
    }
}
