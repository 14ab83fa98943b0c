package app.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

/**
 * Helper for insertHifz
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuranUnicodeViewModel$insertHifz$1", f = "QuranUnicodeViewModel.kt", l = {}, m = "invokeSuspend")
public final class InsertHifzCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Writes one MemorisationStatus through memorisationDao.save.
    public final QuranUnicodeViewModel this$0;
    public final MemorisationStatus $status;

    public InsertHifzCoroutine(QuranUnicodeViewModel quranUnicodeViewModel, MemorisationStatus memorisationStatus, Continuation<? super InsertHifzCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = quranUnicodeViewModel;
        this.$status = memorisationStatus;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InsertHifzCoroutine(this.this$0, this.$status, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((InsertHifzCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // memorisationDao comes from QuranDb statusDao(), the status DAO. The same save takes the
        // array in BatchUpdateMemorisationCoroutine, so one status here is a one-element call.
        // The body has no suspension points and runs straight through.
        this.this$0.memorisationDao.save(this.$status);
        return Unit.INSTANCE;
    }
}
