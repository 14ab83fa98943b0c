package viewer;

import android.view.View;

/// Click listener that does nothing.
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * The body is empty, so clicks reach this listener and are dropped.
     */
    @Override
    public final void onClick(View view) {
    }
}
