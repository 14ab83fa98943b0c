/*
 * Makes one zeroed ProgressObject per unit numbered from 1, then walks the statuses once, turning
 * each ayah's absolute index into sura and ayah and then into its unit through QuranIndex.toIndex.
 */
package app.listing;

import java.util.ArrayList;
import java.util.List;

import app.notedb.ProgressObject;
import quran.QuranIndex;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

/**
 * The progress of every sura or juz, one ProgressObject per unit in order: ayahs memorised
 * (status 3) as primary progress, ayahs started (status 1 or 3) as secondary, and the most
 * recently updated status.
 */
public final class ListBuilder {

    public static List<ProgressObject> buildBySura(List<MemorisationStatus> statuses) {
        return build(QuranIndex.SURA, statuses);
    }

    public static List<ProgressObject> buildByJuz(List<MemorisationStatus> statuses) {
        return build(QuranIndex.JUZ, statuses);
    }

    private static List<ProgressObject> build(int kind, List<MemorisationStatus> statuses) {
        ArrayList<ProgressObject> items = new ArrayList<>();
        for (int number = 1; number <= QuranIndex.getCount(kind); number++) {
            ProgressObject item = new ProgressObject();
            item.position = number;
            items.add(item);
        }
        for (MemorisationStatus status : statuses) {
            SuraAyah ayah = SuraAyah.fromAbsoluteIndex(status.getAyahId());
            // toIndex counts from 1 while the list counts from 0, e.g. juz 30 is items.get(29).
            ProgressObject item = items.get(QuranIndex.toIndex(kind, ayah.sura, ayah.ayah) - 1);
            // Any progress of 1 or more counts as started and 3 or more as memorised; 0 adds
            // nothing.
            if (status.getProgress() >= 1) {
                item.secondaryProgress++;
            }
            if (status.getProgress() >= 3) {
                item.primaryProgress++;
            }
            // With <=, of two statuses changed at the same moment the one later in the list wins.
            if (item.lastUpdate <= status.getLastModified()) {
                item.lastUpdatedStatus = status;
                item.lastUpdate = status.getLastModified();
            }
        }
        return items;
    }
}
