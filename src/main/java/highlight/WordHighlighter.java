/*
 * Lets the viewer and the audio bar drive a page without knowing its layout. They can move the
 * page to an ayah, set and clear its recitation and playback marks, switch its memorisation mode,
 * and read back the ayah it shows.
 */
package highlight;

import app.pellemex.ItemType;

import org.dranerix.quranmemoriser.data.model.SuraAyah;

/**
 * A page of the viewer's pager (a mushaf page or a list page) as the viewer and the audio bar
 * reach it.
 */
public interface WordHighlighter {
    void onReset();

    /** Brings the ayah sura:ayah of a unit of the given paging kind into view. */
    void scrollToPosition(int sura, int ayah, int paging);

    /** Highlights the playing ayah, and clearPlaying takes it off again, as the audio bar asks. */
    void highlightPlaying();

    void clearPlaying();

    /** The ayah the page shows first (or the one scrolled to). */
    SuraAyah currentAyah();

    void clearHighlight();

    /** Marks the ayah being recited. */
    void highlightAyah(int suraNo, int ayahNo);

    void setMode(ItemType memorisationMode);
}
