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
    void onProgressUpdated(int sura, int ayah, int paging);

    void onSpansHidden();

    void onSpansRevealed();

    /** The ayah the page shows first (or the one scrolled to). */
    SuraAyah getCurrentSuraAyah();

    void clearHighlight();

    /** Marks the ayah being recited. */
    void highlightAyah(int suraNo, int ayahNo);

    void setMemorisationMode(ItemType memorisationMode);
}
