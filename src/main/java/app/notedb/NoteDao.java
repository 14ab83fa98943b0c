package app.notedb;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.dranerix.quranmemoriser.data.model.Note;

import aa.NoteData;

/**
 * Notes (table note), returned by QuranDb.wordNoteDao().
 */
public interface NoteDao {
    /** Every note row, for the export. */
    List<NoteData> getAll();

    /** The notes of one type on ayahs startAyahId..endAyahId, each with its issues. */
    LiveData<List<Note>> getNotes(int startAyahId, int endAyahId, int type);
}
