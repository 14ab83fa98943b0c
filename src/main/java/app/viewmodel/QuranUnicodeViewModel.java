/*
 * View model for the Unicode Quran text. It owns an IO scope tied to one job, two DAOs taken from
 * QuranDb.provider.getInstance(App.app), and LiveData holding cursors and SurahAyahText lists.
 * onCleared cancels the job and then closes any cursors it still holds.
 */
package app.viewmodel;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import app.notedb.MemorisationStatusDao;
import app.notedb.NoteDao;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.data.db.QuranDb;
import org.dranerix.quranmemoriser.data.model.SurahAyahText;


public final class QuranUnicodeViewModel extends ViewModel {
    public final CompletableJob job = JobKt.Job(null);
    public final CoroutineScope scope;
    /**
     * verseDao comes from wordNoteDao() and memorisationDao from statusDao(). InsertHifzCoroutine
     * writes MemorisationStatus through memorisationDao.
     */
    public final NoteDao verseDao;
    public final MemorisationStatusDao memorisationDao;
    public final MutableLiveData<List<Cursor>> cursors;
    /**
     * Filled by SetSuraUnicodeCoroutine and SetSuraBySectionCoroutine through postValue.
     */
    public final MutableLiveData<List<SurahAyahText>> surahTexts;

    public QuranUnicodeViewModel() {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        dispatcher.getClass();
        this.scope = CoroutineScopeKt.CoroutineScope(dispatcher.plus(this.job));
        QuranDb.Provider provider = QuranDb.provider;
        this.verseDao = provider.getInstance(App.app).wordNoteDao();
        this.memorisationDao = provider.getInstance(App.app).statusDao();
        new MutableLiveData<>();
        this.cursors = new MutableLiveData<>();
        new ArrayList<>();
        this.surahTexts = new MutableLiveData<>();
    }

    @Override
    public final void onCleared() {
        this.job.cancel(null);
        // Cursors are closed only here. Null entries and cursors that are already closed are
        // skipped, and nothing happens when no list was ever set.
        if (this.cursors.getValue() != null) {
            for (Cursor cursor : this.cursors.getValue()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
}
