/*
 * Runs the ayah status update as a coroutine body. create copies the captured view model and
 * status into a new instance, invoke runs that instance with Unit, and invokeSuspend stamps the
 * status and saves it through the view model's database. The body never suspends, so it runs in
 * one step on whatever thread the launching scope uses.
 */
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
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

/**
 * Helper for updateAyahStatus
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuranViewModel$updateAyahStatus$1", f = "QuranViewModel.kt", l = {}, m = "invokeSuspend")
public final class StatusUpdateBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    // Saves one changed MemorisationStatus, stamped with the time of the change, replacing the
    // row of the same user and ayah.
    public final QuranViewModel this$0;
    public final MemorisationStatus $status;

    public StatusUpdateBlock(QuranViewModel quranViewModel, MemorisationStatus status, Continuation<? super StatusUpdateBlock> continuation) {
        // Arity 2: the scope and the continuation.
        super(2, (Continuation) continuation);
        this.this$0 = quranViewModel;
        this.$status = status;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance for every start carries the same view model and status, so one block can
        // be launched more than once.
        return (Continuation<Unit>) (Continuation) new StatusUpdateBlock(this.this$0, this.$status, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((StatusUpdateBlock) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the status is touched.
        ResultKt.throwOnFailure($result);
        this.$status.setLastModified(System.currentTimeMillis());
        this.this$0.database.statusDao().save(this.$status);
        return Unit.INSTANCE;
    }
}
