/*
 * Adapter with one row per page of a single juz, counted from the juz's start page in
 * SuraCounts.juzStartPages. Each row shows the page's juz, its number and how many ayahs it holds.
 * Tapping a row fires a JuzPageClickListener for that page, and the category is only passed
 * through to the tracker.
 */
package app.alriren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logging.Logger;
import quran.QuranIndex;
import quran.SuraCounts;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

// Lists the pages of one juz; tapping a page opens the hifz tracker for it.
public final class JuzAdapter extends RecyclerView.Adapter<JuzAdapter.JuzViewHolder> {

    public final Context context;
    /**
     * Juz number from 1 to 30: juz - 1 indexes its own start page and juz indexes the next juz's
     * start page.
     */
    public final int juz;
    public final int category;

    public JuzAdapter(FragmentActivity activity, int juz, int category) {
        this.context = activity;
        this.juz = juz;
        this.category = category;
    }

    @Override
    public final int getItemCount() {
        int juz = this.juz;
        // Juz 30 has no next entry, so the last page, 604, is used instead: a start of 582 gives
        // 23 rows.
        if (juz == 30) {
            return SuraCounts.pageCount + 1 - SuraCounts.juzStartPages[juz - 1];
        }
        // The row count is the next juz's start page minus this one's, so start pages of 22 and 42
        // give 20 rows.
        return SuraCounts.juzStartPages[juz] - SuraCounts.juzStartPages[juz - 1];
    }

    @Override
    public final void onBindViewHolder(JuzViewHolder viewHolder, int position) {
        int adapterPosition = viewHolder.getBindingAdapterPosition();
        // Row 0 is the juz's first page, and each later row is one page further on.
        int page = SuraCounts.juzStartPages[this.juz - 1] + adapterPosition;
        int[] pageBounds = QuranIndex.getPageBounds(page);
        int juz = this.juz;
        Logger.instance.log("pageNumber " + page + " juz " + juz + " page bound " + pageBounds[0] + ", " + pageBounds[1] + " - " + pageBounds[2] + "," + pageBounds[3]);
        // getPageAyahs takes page - 1, while the page number itself goes to getPageBounds and
        // getJuzOfPage.
        ArrayList pageAyahs = QuranIndex.getPageAyahs(page - 1);
        for (SuraAyah suraAyah : (ArrayList<SuraAyah>) pageAyahs) {
            Logger.instance.log("sura ayah " + suraAyah.sura + ":" + suraAyah.ayah);
        }
        StringBuilder sb = new StringBuilder("Juz ");
        sb.append(QuranIndex.getJuzOfPage(page));
        sb.append(", ");
        JuzViewHolder juzViewHolder = (JuzViewHolder) viewHolder;
        juzViewHolder.juzText.setText(sb.toString());
        // The page number is formatted through the page_description string and appended after the
        // juz text.
        juzViewHolder.juzText.append(this.context.getString(R.string.page_description, new Object[]{Integer.valueOf(page)}));
        juzViewHolder.juzText.append(", Total Ayahs: " + pageAyahs.size() + " ");
        // A new listener is made on each bind, carrying this row's page.
        juzViewHolder.itemView.setOnClickListener(new JuzPageClickListener(this, page));
    }

    @Override
    public final JuzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.juzz_row_item, parent, false);
        return new JuzViewHolder(view);
    }

    public static final class JuzViewHolder extends RecyclerView.ViewHolder {

        public final TextView juzText;

        public JuzViewHolder(View view) {
            super(view);
            View juzView = view.findViewById(R.id.tvJuzz);
            this.juzText = (TextView) juzView;
        }
    }
}
