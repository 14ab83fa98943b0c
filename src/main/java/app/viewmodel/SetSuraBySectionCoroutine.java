/*
 * Coroutine body that reads every verse between two sections with one queryVerses call and posts
 * them to the view model's surahTexts as SurahAyahText items. Unlike SetSuraUnicodeCoroutine, it
 * takes each item's sura number from the cursor row, so one result can span several suras.
 */
package app.viewmodel;

import android.database.Cursor;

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
 * Helper for setSuraBySection
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuranUnicodeViewModel$setSuraBySection$1", f = "QuranUnicodeViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetSuraBySectionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Passed straight to queryVerses as its two arguments; that query decides which verses fall in
    // between.
    public final int $startSection;
    public final int $endSection;
    public final QuranUnicodeViewModel this$0;

    public SetSuraBySectionCoroutine(int $startSection, int $endSection, QuranUnicodeViewModel quranUnicodeViewModel, Continuation<? super SetSuraBySectionCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$startSection = $startSection;
        this.$endSection = $endSection;
        this.this$0 = quranUnicodeViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetSuraBySectionCoroutine(this.$startSection, this.$endSection, this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SetSuraBySectionCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        ArrayList<SurahAyahText> allVerses = new ArrayList<>();
        QuranTextDb quranStore = App.app.getQuranStore();
        // Nothing is posted when the cursor is null, so observers keep the previous surahTexts
        // value.
        Cursor c = quranStore.queryVerses(this.$startSection, this.$endSection);
        if (c != null) {
            while (c.moveToNext()) {
                String verse = c.getString(1);
                // In this cursor column 1 is the verse text, column 2 the sura and column 3 the
                // ayah number.
                int sura = c.getInt(2);
                int ayah = c.getInt(3);
                Intrinsics.checkNotNull(verse);
                // Rows are appended in cursor order, which is the order of the posted list.
                allVerses.add(new SurahAyahText(sura, ayah, verse));
            }
            // An empty cursor still posts an empty list, which replaces any earlier text.
            this.this$0.surahTexts.postValue(allVerses);
        }
        // Closing comes after posting. The list holds plain strings and ints, so it stays valid
        // once the cursor is closed.
        Cursor cursor = c;
        if (cursor != null) {
            cursor.close();
        }
        return Unit.INSTANCE;
    }
}
