package app.alriren;

import app.coroutines.CoroutineLauncher;
import app.viewmodel.StatusUpdateBlock;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

// Persists the changed status through the view model.
public final class ViewModelStatusListener implements HifzTrackerAdapter.StatusChangeListener {

    public final HifzFragment fragment;

    public ViewModelStatusListener(HifzFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatusChanged(MemorisationStatus memorisationStatus) {
        int defaultIndex = HifzFragment.DEFAULT_INDEX;
        // The write runs as a coroutine in the view model's scope. It receives the same status
        // object the row changed.
        QuranViewModel quranViewModel = (QuranViewModel) this.fragment.viewModel.getValue();
        StatusUpdateBlock statusUpdateBlock = new StatusUpdateBlock(quranViewModel, memorisationStatus, null);
        CoroutineLauncher.launch(quranViewModel.scope, null, statusUpdateBlock, 3);
    }
}
