/*
 * Builds the title from the transliterated sura names in QuranIndex and the ayah numbers of the
 * range.
 */
package app.download;

import org.dranerix.quranmemoriser.data.model.SuraAyah;

import quran.QuranIndex;

/**
 * Download titles of a range: the sura's name for whole suras (the downloads dialog finds its row
 * by "<reciter> - <sura name>"), "first - last" over several suras, and the ayahs of a part of one
 * sura when the reciter has one file per ayah.
 */
public final class DownloadNames {
    private DownloadNames() {
    }

    public static String fileName(SuraAyah start, SuraAyah end, boolean isGapless) {
        String first = QuranIndex.getSuraInfo(start.sura).transliteration;
        if (start.sura != end.sura) {
            return first + " - " + QuranIndex.getSuraInfo(end.sura).transliteration;
        }
        // isGapless, or a range from ayah 1 or below through the sura's last ayah, names the whole
        // sura; e.g. ayahs 5 to 10 of one sura give its name followed by " 5-10".
        if (isGapless || (start.ayah <= 1 && end.ayah >= QuranIndex.getAyahCount(end.sura))) {
            return first;
        }
        return first + " " + start.ayah + "-" + end.ayah;
    }
}
