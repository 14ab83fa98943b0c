/*
 * Works on Quran text as plain Java strings. normalize and format prepare text for display, and
 * strip removes everything but letters. highlight walks the text one letter at a time, taking each
 * letter with the run of marks after it; the marks decide which tajweed rule applies. For noon
 * sakin and tanween, nextLetter looks ahead past spaces to the letter that picks the rule, and
 * isArabicLetter and isMark split the characters that all of these test.
 */
package app.settings;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.text.Normalizer;

/**
 * Helpers for the Quran's Arabic text: normalise it, format it for display, strip its marks, colour
 * a span and highlight the tajweed rules of noon, meem and the qalqala letters.
 */
public final class ArabicText {
    // Tajweed colours, one per rule: those of the tajweed rules screen (R.color.color_ghunna ...)
    public static final int COLOR_GHUNNA = 0xFFFF7E1E;
    public static final int COLOR_QALQALA = 0xFFDD0008;
    public static final int COLOR_IQLAB = 0xFF26BFFD;
    public static final int COLOR_IDGHAM = 0xFF169777;
    public static final int COLOR_IDGHAM_WITHOUT_GHUNNA = 0xFFAAAAAA;
    public static final int COLOR_IKHFA = 0xFF9400A8;

    private static final char NOON = '\u0646';
    private static final char MEEM = '\u0645';
    private static final char BA = '\u0628';
    private static final char SHADDA = '\u0651';
    private static final String QALQALA_LETTERS = "\u0642\u0637\u0628\u062c\u062f";
    private static final String IKHFA_LETTERS = "\u062a\u062b\u062c\u062f\u0630\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0641\u0642\u0643";
    private static final String IDGHAM_LETTERS = "\u064a\u0646\u0645\u0648";
    private static final String IDGHAM_WITHOUT_GHUNNA_LETTERS = "\u0644\u0631";
    // Marks that give a letter a vowel, so a noon carrying one is not sakin
    private static final String VOWELS = "\u064b\u064c\u064d\u064e\u064f\u0650\u0651\u0670\u08f0\u08f1\u08f2";
    /**
     * Every tanween mark is also in VOWELS: tanween gives the letter a vowel and yet still
     * triggers the noon sakin rules, so highlight tests it separately.
     */
    private static final String TANWEEN = "\u064b\u064c\u064d\u08f0\u08f1\u08f2";
    /**
     * Either sukun form gives a qalqala letter the qalqala colour.
     */
    private static final String SUKUN = "\u0652\u06e1";
    // Small high and low meem: the Uthmani script's iqlab sign
    private static final String IQLAB_SIGNS = "\u06e2\u06ed";

    /** Unicode NFC, so that marks come in one order and hamza forms are single letters. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        // The non-breaking space becomes a plain one, because Java's \s in format and
        // Character.isWhitespace in nextLetter do not match it.
        return Normalizer.normalize(text, Normalizer.Form.NFC).replace('\u00a0', ' ');
    }

    /**
     * Collapses runs of white space and trims. Text holding Arabic letters is wrapped in a
     * right-to-left isolate, so that it stays one run inside left-to-right text; other text comes
     * back unchanged apart from its spaces.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        // \s+ also matches tabs and line breaks, so text over several lines comes back as a single
        // line.
        String formatted = text.replaceAll("\\s+", " ").trim();
        for (int i = 0; i < formatted.length(); i++) {
            if (isArabicLetter(formatted.charAt(i))) {
                // One Arabic letter anywhere is enough: the whole string, Latin letters and digits
                // included, goes inside the isolate.
                return "\u2067" + formatted + "\u2069";
            }
        }
        return formatted;
    }

    /** Drops the vowel and Quranic marks and the tatweel, leaving the bare letters. */
    public static String strip(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isMark(c) || c == '\u0640') {
                continue;
            }
            // alef wasla is written as a plain alef
            sb.append(c == '\u0671' ? '\u0627' : c);
        }
        return sb.toString();
    }

    /** Colours the whole text. */
    public static void applyColor(Spannable text, int color) {
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colours the letters (with their marks) that a tajweed rule applies to: ghunna (noon or meem
     * with shadda), qalqala (a qalqala letter with sukun), and noon sakin or tanween before the
     * letters of iqlab, idgham and ikhfa.
     */
    public static SpannableString highlight(String text) {
        SpannableString spannable = new SpannableString(text);
        final int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            // end is the index just past this letter's marks, so [i, end) is one letter with its
            // marks and a span colours both; for a non-letter it just skips any marks that follow.
            int end = marksEnd(text, i + 1);
            if (isArabicLetter(c)) {
                String marks = text.substring(i + 1, end);
                // 0 stands for no rule; every colour constant has an opaque alpha, so none of them
                // is 0.
                int color = 0;
                // The checks run in order and the first match wins: a noon or meem with shadda is
                // always ghunna, even when the next letter would call for iqlab or ikhfa.
                if ((c == NOON || c == MEEM) && marks.indexOf(SHADDA) >= 0) {
                    color = COLOR_GHUNNA;
                } else if (QALQALA_LETTERS.indexOf(c) >= 0 && containsAny(marks, SUKUN)) {
                    color = COLOR_QALQALA;
                } else if (containsAny(marks, IQLAB_SIGNS)) {
                    color = COLOR_IQLAB;
                } else if ((c == NOON && !containsAny(marks, VOWELS)) || containsAny(marks, TANWEEN)) {
                    char next = nextLetter(text, end, containsAny(marks, TANWEEN));
                    if (next == BA) {
                        color = COLOR_IQLAB;
                    } else if (next != 0 && IDGHAM_LETTERS.indexOf(next) >= 0) {
                        color = COLOR_IDGHAM;
                    } else if (next != 0 && IDGHAM_WITHOUT_GHUNNA_LETTERS.indexOf(next) >= 0) {
                        color = COLOR_IDGHAM_WITHOUT_GHUNNA;
                    } else if (next != 0 && IKHFA_LETTERS.indexOf(next) >= 0) {
                        color = COLOR_IKHFA;
                    }
                }
                if (color != 0) {
                    spannable.setSpan(new ForegroundColorSpan(color), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Jumps past the marks just scanned, so a mark is never examined as a cluster of its
            // own.
            i = Math.max(end, i + 1);
        }
        return spannable;
    }

    /** The first letter from index from on, past spaces and marks; after a tanween a silent alef is passed too. */
    private static char nextLetter(String text, int from, boolean afterTanween) {
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isArabicLetter(c)) {
                if (Character.isWhitespace(c) || isMark(c)) {
                    continue;
                }
                // Any other character, such as a digit or punctuation, ends the search with 0, so
                // no look-ahead rule is coloured across it.
                return 0;
            }
            // Only an alef exactly at from is passed, one written straight after the tanween's
            // marks; an alef after a space is returned as the next letter.
            if (afterTanween && i == from && (c == '\u0627' || c == '\u0649')) {
                continue;
            }
            return c;
        }
        return 0;
    }

    private static int marksEnd(String text, int from) {
        int i = from;
        while (i < text.length() && isMark(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean containsAny(String marks, String set) {
        for (int i = 0; i < marks.length(); i++) {
            if (set.indexOf(marks.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isArabicLetter(char c) {
        // Leaves out the tatweel, as strip does, so it never starts a cluster.
        return (c >= '\u0621' && c <= '\u064a' && c != '\u0640') || (c >= '\u0671' && c <= '\u06d3');
    }

    private static boolean isMark(char c) {
        return (c >= '\u0610' && c <= '\u061a') || (c >= '\u064b' && c <= '\u065f') || c == '\u0670'
                || (c >= '\u06d6' && c <= '\u06dc') || (c >= '\u06df' && c <= '\u06e8')
                || (c >= '\u06ea' && c <= '\u06ed') || (c >= '\u08d3' && c <= '\u08ff');
    }
}
