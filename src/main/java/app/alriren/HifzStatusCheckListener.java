/*
 * Radio listener for one tracker row: it maps the checked id to a progress code, stores that code
 * in the row's MemorisationStatus object and, if the adapter has a listener, passes the same
 * object on.
 */
package app.alriren;

import android.widget.RadioGroup;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

// Writes the checked radio button back into the row's status and reports the change.
public final class HifzStatusCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final MemorisationStatus status;
    public final HifzTrackerAdapter owner;

    public HifzStatusCheckListener(MemorisationStatus status, HifzTrackerAdapter owner) {
        this.status = status;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        MemorisationStatus memorisationStatus = this.status;
        HifzTrackerAdapter hifzTrackerAdapter = this.owner;
        // Not memorised, an unknown id and a cleared group (id -1) all give 0; In progress gives 1
        // and Done gives 3, the same codes the adapter reads when binding.
        memorisationStatus.setProgress(checkedId == R.id.rbNotMemorised ? 0 : checkedId == R.id.rbInProgress ? 1 : checkedId == R.id.rbDone ? 3 : 0);
        HifzTrackerAdapter.StatusChangeListener statusChangeListener = hifzTrackerAdapter.listener;
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(memorisationStatus);
        }
    }
}
