/*
 * Marks one PellemexWord in a Spannable. updateDrawState chooses the colour from the public flags
 * each time the text is drawn, and onClick forwards a tap to tapListener. The flags are plain
 * fields set by other code, so a change shows only once the text is drawn again. Hiding changes
 * only the colour, never the metrics.
 */
package spans;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.dranerix.quranmemoriser.data.model.PellemexWord;

import app.util.ThemeColors;

/**
 * One word (or ayah marker) of the Quran text. It colours the word by its state, draws it
 * transparent while hidden (so the line keeps its place), and hands a tap to its listener.
 */
public class WordSpan extends ClickableSpan {

    /** Receives the taps on a word. */
    public interface Listener {
        void onWordTapped(PellemexWord word);

        void onWordReleased(PellemexWord word);
    }

    public final PellemexWord word;
    public final int baseColor;
    public final int highlightColor;
    public final int issueColor;
    public final int wordIssueColor;
    public boolean isHidden;
    // the ayah has a note: its marker is drawn in issueColor
    public boolean hasNote;
    // the word has a note: it is drawn in wordIssueColor
    public boolean showNoteIcon;
    // the ayah is being memorised: its words are drawn in highlightColor
    public boolean memorised;
    // the ayah marker is drawn in hifzColor, the colour of the ayah's status; a marker with a note
    // shows the note instead when its ayah has no status to show (hasStatus: in progress or done)
    public boolean showHifz;
    public int hifzColor;
    public boolean hasStatus;
    /**
     * May be null, in which case a tap is ignored. This class only ever calls onWordTapped.
     */
    public Listener tapListener;

    public WordSpan(int baseColor, int highlightColor, int issueColor, int wordIssueColor, PellemexWord word) {
        this.baseColor = baseColor;
        this.highlightColor = highlightColor;
        this.issueColor = issueColor;
        this.wordIssueColor = wordIssueColor;
        this.word = word;
    }

    /** The theme's colours: text, light primary, and the accent for both kinds of note. */
    public WordSpan(Context context, PellemexWord word) {
        this(ThemeColors.getTextColor(context), ThemeColors.getPrimaryLightColor(context),
                ThemeColors.getAccentColor(context), ThemeColors.getAccentColor(context), word);
    }

    @Override
    public void onClick(View widget) {
        if (tapListener != null) {
            tapListener.onWordTapped(word);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = baseColor;
        // The first matching test wins. For example, with isTypeOne, showHifz and hasNote set but
        // hasStatus clear, the first test fails and issueColor is used; setting hasStatus switches
        // the word to hifzColor. A word without isTypeOne goes on to showNoteIcon, then memorised,
        // and otherwise keeps baseColor.
        if (word.isTypeOne && showHifz && (hasStatus || !hasNote)) {
            color = hifzColor;
        } else if (word.isTypeOne && hasNote) {
            color = issueColor;
        } else if (showNoteIcon) {
            color = wordIssueColor;
        } else if (memorised) {
            color = highlightColor;
        }
        // Transparent overrides every chosen colour. ClickableSpan would underline by default, so
        // the underline is switched off here; super is not called, so the link colour is never
        // applied.
        ds.setColor(isHidden ? Color.TRANSPARENT : color);
        ds.setUnderlineText(false);
    }
}
