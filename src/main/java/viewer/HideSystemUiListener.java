/*
 * Keeps the viewer in immersive fullscreen by hiding the system bars again on the activity's decor
 * view whenever they become visible.
 */
package viewer;

import android.app.Activity;
import android.view.View;

import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

public final class HideSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final ViewerActivity activity;

    public HideSystemUiListener(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        Activity activity = this.activity;
        // When the fullscreen flag (4) is cleared, re-apply the immersive fullscreen flags (5894).
        if ((visibility & 4) == 0) {
            // The re-applied value includes the fullscreen flag, so the callback this triggers
            // takes no action and no loop forms.
            activity.getWindow().getDecorView()
                .setSystemUiVisibility(5894);
        }
    }
}
