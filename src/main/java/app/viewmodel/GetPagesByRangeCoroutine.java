/*
 * Coroutine body that collects the verse text of one sura across an inclusive range of pages and
 * posts it as a flat list to QuizViewModel.pages. Each page is a separate queryVerses call. Texts
 * are appended page by page in cursor order, so the list keeps page order.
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

import org.dranerix.quranmemoriser.App;

import timber.log.Timber;

/**
 * Helper for getPagesByRange
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuizViewModel$getPagesByRange$1", f = "QuizViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetPagesByRangeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Inclusive page bounds: 3 to 5 queries pages 3, 4 and 5. A start above the end queries
    // nothing and posts an empty list.
    public final int $startPage;
    public final int $endPage;
    public final int $surahId;
    public final QuizViewModel this$0;

    public GetPagesByRangeCoroutine(int startPage, int endPage, int surahId, QuizViewModel quizViewModel, Continuation<? super GetPagesByRangeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$startPage = startPage;
        this.$endPage = endPage;
        this.$surahId = surahId;
        this.this$0 = quizViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GetPagesByRangeCoroutine(this.$startPage, this.$endPage, this.$surahId, this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((GetPagesByRangeCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        ArrayList<String> allVerses = new ArrayList<>();
        int i = this.$endPage;
        for (int id = this.$startPage; id < i + 1; id++) {
            Timber.d("Page range id " + id);
            // A null cursor silently skips that page, and the other pages are still read.
            Cursor c = App.app.getQuranStore().queryVerses(this.$surahId, id);
            if (c != null) {
                while (c.moveToNext()) {
                    String text = c.getString(1);
                    // A null text in column 1 throws here and ends the coroutine before anything
                    // is posted.
                    Intrinsics.checkNotNull(text);
                    allVerses.add(text);
                }
                c.close();
            }
        }
        // postValue hands the list to the main thread, so this can run on the IO dispatcher; when
        // several posts come before dispatch, observers get only the latest.
        this.this$0.pages.postValue(allVerses);
        return Unit.INSTANCE;
    }
}
