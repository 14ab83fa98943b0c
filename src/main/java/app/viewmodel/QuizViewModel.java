/*
 * Holds the page texts for the quiz and an IO coroutine scope whose job is cancelled when the view
 * model is cleared.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

public final class QuizViewModel extends ViewModel {
    public final CompletableJob job = JobKt.Job(null);
    public final CoroutineScope scope;
    public final MutableLiveData<List<String>> pages;

    public QuizViewModel() {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        dispatcher.getClass();
        // Adding the job to the IO dispatcher ties every coroutine launched in scope to it, so the
        // cancel in onCleared stops them all.
        this.scope = CoroutineScopeKt.CoroutineScope(dispatcher.plus(this.job));
        this.pages = new MutableLiveData<>();
    }

    @Override
    public final void onCleared() {
        this.job.cancel(null);
    }
}
