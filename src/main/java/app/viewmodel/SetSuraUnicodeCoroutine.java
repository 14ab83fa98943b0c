/*
 * Coroutine body that loads all verses of one sura with a full-text MATCH query on the verses
 * table and posts them to surahTexts. If the query throws SQLiteException, the database file is
 * deleted and the store's handle is closed and set to null. After that, this run and later runs
 * that check quranStore.database find no handle and post nothing.
 */
package app.viewmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import app.notedb.QuranTextDb;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.data.model.SurahAyahText;

/**
 * Helper for setSuraUnicode
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuranUnicodeViewModel$setSuraUnicode$1", f = "QuranUnicodeViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetSuraUnicodeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $surahId;
    public final QuranUnicodeViewModel this$0;

    public SetSuraUnicodeCoroutine(int $surahId, QuranUnicodeViewModel quranUnicodeViewModel, Continuation<? super SetSuraUnicodeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$surahId = $surahId;
        this.this$0 = quranUnicodeViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetSuraUnicodeCoroutine(this.$surahId, this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SetSuraUnicodeCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        ArrayList<SurahAyahText> allVerses = new ArrayList<>();
        App app = App.app;
        int surahId = this.$surahId;
        // The sura id goes into the MATCH expression as text; being an int, it holds only digits
        // and possibly a minus sign. For id 2 the query matches 'sura:2 ayah:-0'.
        String surahText = "" + surahId;
        QuranTextDb quranStore = app.getQuranStore();
        SQLiteDatabase database = quranStore.database;
        Cursor c = null;
        if (database != null) {
            try {
                // The selected columns are _id, text and ayah, so column 1 is the verse text and
                // column 2 the ayah number read below.
                c = database.rawQuery("select rowid as _id, text, ayah from verses where verses match 'sura:" + surahText
                        + " ayah:-0'", null);
            } catch (SQLiteException e) {
                e.printStackTrace();
                // The verse database is unreadable: delete the file and drop the handle
                String path = quranStore.database.getPath();
                new File(path).delete();
                SQLiteClosable closable = quranStore.database;
                if (closable != null) {
                    closable.close();
                    quranStore.database = null;
                }
            }
        }
        // c stays null when there is no database handle or the query failed, and in that case
        // nothing is posted.
        if (c != null) {
            while (c.moveToNext()) {
                String verse = c.getString(1);
                int ayah = c.getInt(2);
                Intrinsics.checkNotNull(verse);
                // Every item gets the requested surahId rather than a value read from the row.
                allVerses.add(new SurahAyahText(surahId, ayah, verse));
            }
            this.this$0.surahTexts.postValue(allVerses);
        }
        Cursor cursor = c;
        if (cursor != null) {
            cursor.close();
        }
        return Unit.INSTANCE;
    }
}
