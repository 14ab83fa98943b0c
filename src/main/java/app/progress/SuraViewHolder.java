/*
 * Holds one sura row's number, name and progress bar views and attaches the row's two click
 * actions.
 */
package app.progress;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.alriren.BatchUpdateDialogFragment;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView;

public final class SuraViewHolder extends RecyclerView.ViewHolder {
    public final ArabicFastTextView numberView;
    public final ArabicFastTextView suraView;
    public final ProgressBar progressBar;

    public SuraViewHolder(View view, BatchUpdateDialogFragment.Listener listener) {
        super(view);
        Context context = view.getContext();
        numberView = view.findViewById(R.id.tvNumber);
        suraView = view.findViewById(R.id.tvSura);
        MaterialButton editButton = view.findViewById(R.id.ibMark);
        progressBar = view.findViewById(R.id.pbMemoriser);
        // The mark button opens the batch dialog, and a tap elsewhere on the row opens the viewer.
        // Both listeners read the adapter position only at click time, so setting them once here
        // stays correct when the holder is rebound to another row.
        editButton.setOnClickListener(new MarkButtonClickListener(this, listener));
        view.setOnClickListener(new SuraClickListener(this, context));
    }
}
