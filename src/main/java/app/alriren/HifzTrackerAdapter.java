/*
 * RecyclerView adapter that shows one row per MemorisationStatus in the given list, each with a
 * label and a radio group for its progress. Binding checks the button that matches the stored
 * progress, then attaches a HifzStatusCheckListener that writes the user's choices back into that
 * same object and reports them to the StatusChangeListener, here a ViewModelStatusListener. The
 * list is kept by reference, so changes made through the rows are visible to whoever owns it.
 */
package app.alriren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class HifzTrackerAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ArrayList<MemorisationStatus> statuses;
    public final StatusChangeListener listener;

    public interface StatusChangeListener {
        void onStatusChanged(MemorisationStatus status);
    }

    public HifzTrackerAdapter(FragmentActivity activity, ArrayList allHifzItem, ViewModelStatusListener viewModelStatusListener) {
        this.context = activity;
        this.statuses = allHifzItem;
        this.listener = viewModelStatusListener;
    }

    @Override
    public final int getItemCount() {
        return this.statuses.size();
    }

    /**
     * Stable ids are the positions themselves.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only recycled for the same position.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HifzRowViewHolder hifzRowViewHolder = (HifzRowViewHolder) viewHolder;
        // The item is looked up by the holder's binding adapter position, not by the position
        // parameter.
        int adapterPosition = hifzRowViewHolder.getBindingAdapterPosition();
        Object item = this.statuses.get(adapterPosition);
        MemorisationStatus memorisationStatus = (MemorisationStatus) item;
        // The ayah's absolute index is the only number shown in the label.
        String label = "Page  Note " + memorisationStatus.getAyahId();
        TextView textView = hifzRowViewHolder.pageText;
        textView.setText(label);
        // The listener of an earlier bind goes first, so the checks below don't rewrite its status.
        hifzRowViewHolder.statusGroup.setOnCheckedChangeListener(null);
        // Progress 0, 1 and 3 each check a button; any other value clears the group.
        switch (memorisationStatus.getProgress()) {
            case 0:
                hifzRowViewHolder.statusGroup.check(R.id.rbNotMemorised);
                break;
            case 1:
                hifzRowViewHolder.statusGroup.check(R.id.rbInProgress);
                break;
            case 3:
                hifzRowViewHolder.statusGroup.check(R.id.rbDone);
                break;
            default:
                hifzRowViewHolder.statusGroup.clearCheck();
                break;
        }
        // Set after the switch, so the check() calls above do not go through this row's new
        // listener, and the earlier bind's listener was removed before them.
        hifzRowViewHolder.statusGroup.setOnCheckedChangeListener(new HifzStatusCheckListener(memorisationStatus, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.hifz_tracker_row_item, parent, false);
        return new HifzRowViewHolder(view);
    }

    /**
     * Holds the row's label and radio group, looked up once per holder.
     */
    public final class HifzRowViewHolder extends RecyclerView.ViewHolder {

        public final TextView pageText;
        public final RadioGroup statusGroup;

        public HifzRowViewHolder(View view) {
            super(view);
            View pageView = view.findViewById(R.id.tvPageNumer);
            this.pageText = (TextView) pageView;
            View groupView = view.findViewById(R.id.radioGroup);
            this.statusGroup = (RadioGroup) groupView;
        }
    }
}
