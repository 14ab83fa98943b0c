package app.viewmodel;

import android.database.Cursor;

import androidx.datastore.preferences.protobuf.m_2;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.notedb.NoteDao;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.data.db.QuranDb;
import org.dranerix.quranmemoriser.data.model.SurahAyahText;

import w8.b0_2;
import w8.m0_2;
import w8.r1_2;

public final class QuranUnicodeViewModel extends ViewModel {
    public final r1_2 job = a.a_2.i();
    public final b9.f_2 scope;
    /**
     * verseDao comes from wordNoteDao() and memorisationDao from noteDao(). InsertHifzCoroutine
     * writes MemorisationStatus through memorisationDao.
     */
    public final NoteDao verseDao;
    public final m_2 memorisationDao;
    public final MutableLiveData<List<Cursor>> cursors;
    public final MutableLiveData<List<SurahAyahText>> surahTexts;

    public QuranUnicodeViewModel() {
        d9.b_2 dispatcher = m0_2.b;
        dispatcher.getClass();
        this.scope = b0_2.a(f8.f_2.a_2.a(dispatcher, this.job));
        QuranDb.Provider provider = QuranDb.provider;
        this.verseDao = provider.getInstance(App.Companion.getInstance()).wordNoteDao();
        this.memorisationDao = provider.getInstance(App.Companion.getInstance()).noteDao();
        provider.getInstance(App.Companion.getInstance()).memorisationStatusDao();
        new MutableLiveData<>();
        this.cursors = new MutableLiveData<>();
        new ArrayList<>();
        this.surahTexts = new MutableLiveData<>();
    }

    @Override
    public final void onCleared() {
        this.job.U(null);
        // Cursors held in cursors are closed when the view model is cleared. Null entries and
        // cursors that are already closed are skipped.
        if (this.cursors.getValue() != null) {
            for (Cursor cursor : this.cursors.getValue()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
}
