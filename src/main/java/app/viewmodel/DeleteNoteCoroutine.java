/*
 * Coroutine body that deletes one note through the note DAO inside a database transaction. It
 * casts the DAO to NoteDaoImpl and drives that class's delete adapter and transaction calls
 * directly, so the object returned by wordNoteDao() must be a NoteDaoImpl or the cast throws.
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

import app.notedb.NoteDao;
import app.notedb.NoteDaoImpl;

import aa.NoteData;

import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

/**
 * Helper for deleteNote
 */
@DebugMetadata(c = "org.dranerix.quranmemoriser.viewmodel.QuranViewModel$deleteNote$1", f = "QuranViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteNoteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuranViewModel this$0;
    // Its note field is the entity handed to the delete adapter.
    public final Note $note;

    public DeleteNoteCoroutine(QuranViewModel quranViewModel, Note $note, Continuation<? super DeleteNoteCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = quranViewModel;
        this.$note = $note;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each launch gets a fresh instance carrying the same view model and note.
        return (Continuation<Unit>) (Continuation) new DeleteNoteCoroutine(this.this$0, this.$note, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DeleteNoteCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        NoteDao noteDao = this.this$0.database.wordNoteDao();
        // A one-element array, because handleMultiple takes an array of entities.
        NoteData[] notes = {this.$note.note};
        NoteDaoImpl noteDaoImpl = (NoteDaoImpl) noteDao;
        // Room's check that this blocking transaction is not being started from inside a
        // suspending one. It must run before beginTransaction.
        noteDaoImpl.database.assertNotSuspendingTransaction();
        noteDaoImpl.database.beginTransaction();
        try {
            // setTransactionSuccessful() runs only when the delete returns without throwing.
            // endTransaction() is in finally, so it runs on both paths.
            noteDaoImpl.deleteAdapter.handleMultiple(notes);
            noteDaoImpl.database.setTransactionSuccessful();
        } finally {
            noteDaoImpl.database.endTransaction();
        }
        return Unit.INSTANCE;
    }
}
