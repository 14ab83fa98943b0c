/*
 * Holds page totals as plain constants with no methods. QuranIndex.getJuzOfPage scans
 * juzStartPages linearly and relies on it being ascending, with exactly one entry per juz.
 */
package quran;

/**
 * Page counts of the Madani mushaf: 604 pages, and the page on which each of the 30 juz starts
 * (from the npm package quran-meta, tools/quran-data.py --java).
 */
public final class SuraCounts {
    public static final int pageCount = 604;

    /**
     * juzStartPages[j] is the page holding the first ayah of juz j + 1: juz 1 starts on page 1,
     * juz 2 on page 22.
     */
    public static final int[] juzStartPages = {
        1, 22, 42, 62, 82, 102, 121, 142, 162, 182, 201, 222, 242, 262, 282, 302, 322, 342, 362, 382,
        402, 422, 442, 462, 482, 502, 522, 542, 562, 582
    };

    private SuraCounts() {
    }
}
