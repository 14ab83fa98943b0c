/*
 * Runnable that highlights a stored sura and ayah on whichever page holder is current when it
 * runs, not on a page fixed at creation. With no current holder it does nothing.
 */
package viewer;

import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

import highlight.WordHighlighter;

public final class ScrollToAyahTask implements Runnable {
    public final ViewerActivity activity;

    public final int sura;

    public final int ayah;

    public ScrollToAyahTask(ViewerActivity activity, int sura, int ayah) {
        this.activity = activity;
        this.sura = sura;
        this.ayah = ayah;
    }

    @Override
    public final void run() {
        ViewerActivity activity = this.activity;
        WordHighlighter ph = activity.getCurrentPageHolder();
        if (ph != null) {
            ph.highlightAyah(this.sura, this.ayah);
        }
    }
}
