/*
 * Reacts when the viewer's pager lands on a new page. It shows the title of that page's current
 * ayah and, when audio is set up, records the new position and adjusts playback. Depending on the
 * audio status bar's state, it either stops playback through the audio service and resets the
 * controller, or moves the status bar to the new sura.
 */
package viewer;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import app.audio.AudioController;

import timber.log.Timber;

import java.util.Objects;

import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.audio.AudioStatusBar;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

import playback.AudioIntents;
import highlight.WordHighlighter;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ViewerActivity activity;

    public PageChangeListener(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final void onPageSelected(int position) {
        ViewerActivity viewer = this.activity;
        WordHighlighter pageHolder = viewer.getPageHolder(position);
        // If no holder is available for the selected position, nothing is updated.
        if (pageHolder != null) {
            SuraAyah sa = pageHolder.currentAyah();
            viewer.showAyahTitle(sa);
            Timber.d("setT pagechange " + position);

            // Audio handling runs only while the activity has an audio controller. Without one,
            // only the title changes.
            if (viewer.audioController != null) {
                int mode = viewer.pagingMode;
                // These checks throw NullPointerException right away if the holder has no current
                // ayah or the activity has no status bar.
                Objects.requireNonNull(sa);
                viewer.updateState(mode, sa.sura, sa.ayah);
                AudioStatusBar statusBar = viewer.audioStatusBar;
                Objects.requireNonNull(statusBar);
                if (statusBar.audioState == 4) {
                    // Ask the audio service to stop and reset the controller.
                    AudioController audioController = viewer.audioController;
                    if (audioController != null) {
                        Context context = audioController.context;
                        // The stop is sent as a service intent. The controller's status and
                        // pending request are reset immediately, without waiting for the service.
                        context.startService(AudioIntents.build(context, "org.dranerix.quranmemoriser.action.STOP"));
                        audioController.listener.setStatus(1);
                        audioController.currentRequest = null;
                    }
                } else {
                    AudioStatusBar statusBar2 = viewer.audioStatusBar;
                    Objects.requireNonNull(statusBar2);
                    // States other than this one and the one checked above leave the status bar
                    // unchanged.
                    if (statusBar2.audioState == 1) {
                        AudioStatusBar statusBar3 = viewer.audioStatusBar;
                        if (statusBar3 != null) {
                            statusBar3.setSura(sa.sura);
                        }
                    }
                }
            }
        }
    }
}
