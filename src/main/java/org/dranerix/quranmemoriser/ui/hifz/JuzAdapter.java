/*
 * Lists one row per juz, each showing its number, its page count from the juz start pages, the
 * percentage of its ayahs marked done, a complete or incomplete label and a colour. The adapter
 * watches the memorisation statuses only while attached to a list. Each change is regrouped by juz
 * into juzProgress and every row is rebound. Before the first result, every row shows 0%.
 */
package org.dranerix.quranmemoriser.ui.hifz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.alriren.JuzClickListener;
import app.listing.ListBuilder;
import app.notedb.ProgressObject;

import quran.QuranIndex;
import quran.SuraCounts;

import java.util.List;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

public final class JuzAdapter extends RecyclerView.Adapter<JuzAdapter.JuzViewHolder> {

    public static final class JuzViewHolder extends RecyclerView.ViewHolder {
        public final TextView juzView;
        public final TextView progressView;
        public final TextView statusView;
        public final ImageView qualityView;

        /**
         * The layout must have these four ids with these view types, or the casts fail.
         */
        public JuzViewHolder(View view) {
            super(view);
            View juz = view.findViewById(R.id.tvJuzz);
            this.juzView = (TextView) juz;
            View progress = view.findViewById(R.id.tvProgress);
            this.progressView = (TextView) progress;
            View status = view.findViewById(R.id.tvStatus);
            this.statusView = (TextView) status;
            View quality = view.findViewById(R.id.ivQuality);
            this.qualityView = (ImageView) quality;
        }
    }

    public final Context context;
    public final int position;
    /** Each juz's ayahs marked done, from the stored statuses; empty until they are read. */
    public List<ProgressObject> juzProgress = List.of();
    public final QuranViewModel quranViewModel;
    /**
     * Kept as one instance so onDetachedFromRecyclerView removes the same observer that was added.
     */
    public final Observer<List<MemorisationStatus>> statusObserver = statuses -> {
        juzProgress = ListBuilder.buildByJuz(statuses);
        notifyDataSetChanged();
    };

    public JuzAdapter(FragmentActivity context, int position, QuranViewModel quranViewModel) {
        this.context = context;
        this.position = position;
        this.quranViewModel = quranViewModel;
    }

    /** The statuses are followed only while a list shows this adapter (the tracker makes new ones as it starts). */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The constructor only accepts a FragmentActivity, so the cast holds; that activity's
        // lifecycle also stops updates when it is destroyed.
        quranViewModel.memorisationStatuses.observe((FragmentActivity) context, statusObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        quranViewModel.memorisationStatuses.removeObserver(statusObserver);
    }

    @Override
    public final int getItemCount() {
        return QuranIndex.getCount(3);
    }

    @Override
    public final void onBindViewHolder(JuzViewHolder viewHolder, int position) {
        Object format;
        JuzViewHolder holder = (JuzViewHolder) viewHolder;
        // The index comes from the holder, not the position argument, and drives the label, pages
        // and progress below.
        int index = holder.getBindingAdapterPosition();
        format = this.context.getString(R.string.juz2_description, index + 1, "");
        holder.juzView.setText(String.valueOf(format));
        holder.juzView.append("\n");
        // The last juz runs up to the final page, 604.
        if (index + 1 == 30) {
            // Counts to the final page inclusive: if juz 30 started on page 582, that gives 604 +
            // 1 - 582 = 23 pages.
            format = (SuraCounts.pageCount + 1 - SuraCounts.juzStartPages[index]) + " Pages";
        } else {
            final int nextJuzStart = SuraCounts.juzStartPages[index + 1];
            // Pages run up to the next juz's start: starts of 22 and 42 give 20 pages.
            format = nextJuzStart - SuraCounts.juzStartPages[index] + " Pages";
        }
        holder.juzView.append(String.valueOf(format));
        // An empty list means no statuses have arrived yet; otherwise the list needs an entry for
        // every row index.
        int done = juzProgress.isEmpty() ? 0 : juzProgress.get(index).primaryProgress;
        // Ayah count in the juz, both ends included.
        int ayahs = QuranIndex.getEndAyah(QuranIndex.JUZ, index + 1).toAbsoluteIndex()
                - QuranIndex.getStartAyah(QuranIndex.JUZ, index + 1).toAbsoluteIndex() + 1;
        // Integer division truncates: 147 done out of 148 gives 99%, so 100% appears only when
        // every ayah is done.
        int percent = done * 100 / ayahs;
        // Progress is the share of the juz's ayahs marked done; status and colour follow it.
        holder.progressView.setText(percent + "%");
        CharSequence string = this.context.getString(done == ayahs ? R.string.complete : R.string.incomplete);

        holder.statusView.setText(string);
        Context context = this.context;
        // Done colour when every ayah is done, in-progress colour for any partial count, poor
        // colour for none.
        holder.qualityView.setBackgroundColor(ContextCompat.getColor(context, done == ayahs ? R.color.color_done : done > 0 ? R.color.color_in_progress : R.color.color_poor));
        // A new listener is set on every bind, so a recycled row always opens the juz it now
        // shows.
        holder.itemView.setOnClickListener(new JuzClickListener(this, index));
    }

    @Override
    public final JuzViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Not attached here because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.juzz_row_item, parent, false);
        return new JuzViewHolder(view);
    }
}
