/*
 * Writes take any number of rows as varargs, so one call can store a whole page; reads come back
 * either as LiveData for the caller to observe or, for the export, as a plain list.
 */
package app.notedb;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

/**
 * Memorisation statuses (table memorisation_status, one row per user and ayah), returned by
 * QuranDb.statusDao(). Progress is 0 not memorised, 1 in progress, 3 done.
 */
public interface MemorisationStatusDao {
    /** Inserts each status, replacing the row of the same user and ayah. */
    void save(MemorisationStatus... statuses);

    void update(MemorisationStatus... statuses);

    LiveData<MemorisationStatus> getAyahStatus(int ayahId);

    LiveData<List<MemorisationStatus>> observeAll();

    /**
     * Both ends are absolute ayah indices; HifzTrackerFragment passes the first and last of a
     * page.
     */
    LiveData<List<MemorisationStatus>> getStatusesInRange(int startAyahId, int endAyahId);

    /** Every status row, for the export. */
    List<MemorisationStatus> getAllMemorisationStatuses();
}
