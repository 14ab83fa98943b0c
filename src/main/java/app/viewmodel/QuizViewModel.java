package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import w8.b0_2;
import w8.m0_2;
import w8.r1_2;

public final class QuizViewModel extends ViewModel {
    public final r1_2 job = a.a_2.i();
    public final b9.f_2 scope;
    /**
     * Verse texts from GetPagesByRangeCoroutine, one entry per verse across the requested pages.
     */
    public final MutableLiveData<List<String>> pages;

    public QuizViewModel() {
        d9.b_2 dispatcher = m0_2.b;
        dispatcher.getClass();
        this.scope = b0_2.a(f8.f_2.a_2.a(dispatcher, this.job));
        this.pages = new MutableLiveData<>();
    }

    @Override
    public final void onCleared() {
        this.job.U(null);
    }
}
