/*
 * Passes each status the tracker adapter reports on to QuranViewModel by building a
 * StatusUpdateBlock for it and launching that block on the view model's scope, with default start
 * and no extra context.
 */
package app.alriren;

import app.viewmodel.StatusUpdateBlock;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

// Persists the changed status through the view model.
public final class ViewModelStatusListener implements HifzTrackerAdapter.StatusChangeListener {

    public final HifzTrackerFragment fragment;

    public ViewModelStatusListener(HifzTrackerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatusChanged(MemorisationStatus memorisationStatus) {
        // The view model is read from the fragment's lazy holder on each change rather than cached
        // here.
        QuranViewModel quranViewModel = (QuranViewModel) this.fragment.viewModel.getValue();
        StatusUpdateBlock statusUpdateBlock = new StatusUpdateBlock(quranViewModel, memorisationStatus, null);
        // launch returns at once; the block runs later in the scope, and this listener does not
        // wait for it.
        BuildersKt.launch(quranViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, statusUpdateBlock);
    }
}
