/*
 * Runnable that, when run, asks the viewer for the page holder at a stored pager position and
 * scrolls it to a stored sura and ayah. If no holder exists for that position at that moment, it
 * does nothing.
 */
package viewer;

import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

import highlight.WordHighlighter;

public final class ApplyPageStateTask implements Runnable {
    public final ViewerActivity activity;

    public final int position;

    public final int sura;

    public final int ayah;

    public ApplyPageStateTask(ViewerActivity viewerActivity, int position, int sura, int ayah) {
        this.activity = viewerActivity;
        this.position = position;
        this.sura = sura;
        this.ayah = ayah;
    }

    @Override
    public final void run() {
        ViewerActivity activity = this.activity;
        WordHighlighter p = activity.getPageHolder(this.position);
        if (p != null) {
            // The paging mode is read when the task runs, not when it is built, so a mode change
            // made in between is used.
            int mode = activity.pagingMode;
            p.scrollToPosition(this.sura, this.ayah, mode);
        }
    }
}
