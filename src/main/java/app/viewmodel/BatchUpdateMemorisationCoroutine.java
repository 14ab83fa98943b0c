/*
 * Coroutine body that writes one memorisation status for every ayah in an inclusive range of a
 * sura, all in a single save call to the status DAO. Its inputs are captured in final fields.
 * create copies them into a fresh instance for each launch, and invoke runs that instance's
 * invokeSuspend directly, so the body executes once with no suspension points.
 */
package app.viewmodel;


import java.util.ArrayList;
import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.notedb.MemorisationStatusDao;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

/**
 * Helper for batchUpdateMemorisationStatus
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuranViewModel$batchUpdateMemorisationStatus$1", f = "QuranViewModel.kt", l = {}, m = "invokeSuspend")
public final class BatchUpdateMemorisationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Bounds of the range; each ayah number between them becomes its own MemorisationStatus row
    // keyed by $surahName.
    public final int $fromAyah;
    public final int $toAyah;
    public final String $surahName;
    // The same status value is stored on every row of the batch.
    public final int $status;
    public final QuranViewModel this$0;

    public BatchUpdateMemorisationCoroutine(int $fromAyah, int $toAyah, String $surahName, int $status, QuranViewModel quranViewModel, Continuation<? super BatchUpdateMemorisationCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$fromAyah = $fromAyah;
        this.$toAyah = $toAyah;
        this.$surahName = $surahName;
        this.$status = $status;
        this.this$0 = quranViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance per call keeps the captured range independent of any earlier run of this
        // lambda.
        return (Continuation<Unit>) (Continuation) new BatchUpdateMemorisationCoroutine(this.$fromAyah, this.$toAyah, this.$surahName, this.$status, this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((BatchUpdateMemorisationCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one, before any rows are built.
        ResultKt.throwOnFailure($result);
        ArrayList $this$map$iv$iv = new ArrayList();
        // The range is inclusive: 5 to 7 gives ayahs 5, 6 and 7, three rows. When from is greater
        // than to, an empty array is still passed to save. A $toAyah of Integer.MAX_VALUE overflows
        // toAyah + 1, so no rows are built.
        for (int i = this.$fromAyah; i < this.$toAyah + 1; i++) {
            $this$map$iv$iv.add(new MemorisationStatus(this.$surahName, i, this.$status));
        }
        // The DAO is fetched from the view model's database when the body runs, on whatever thread
        // the launching scope uses.
        MemorisationStatusDao memorisationDao = this.this$0.database.statusDao();
        ArrayList $this$toTypedArray$iv = $this$map$iv$iv;
        // toArray with a zero-length array allocates a correctly typed array sized to the list.
        MemorisationStatus[] memorisationStatus = (MemorisationStatus[]) $this$toTypedArray$iv.toArray(new MemorisationStatus[0]);
        // A full-length copy of the array goes to the vararg save, so the dao gets every row built
        // above.
        memorisationDao.save((MemorisationStatus[]) Arrays.copyOf(memorisationStatus, memorisationStatus.length));
        return Unit.INSTANCE;
    }
}
