/*
 * Holds the views of one row in word-by-word mode, found by id once when the holder is built so
 * that later binds reuse them.
 */
package viewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.widgets.FlowLayout;

/**
 * View holder for a row in word-by-word mode.
 */
public final class WordByWordViewHolder extends RecyclerView.ViewHolder {

    public final FlowLayout wordFlow;
    public final TextView ayahNumberView;
    public final TextView arabicView;

    /**
     * Each cast throws ClassCastException if the layout gives that id a different view type. A
     * missing id leaves the field null.
     */
    public WordByWordViewHolder(View view) {
        super(view);
        View ayahNumber = view.findViewById(R.id.tvAyahNumber);
        this.ayahNumberView = (TextView) ayahNumber;
        View arabic = view.findViewById(R.id.tvArabic);
        this.arabicView = (TextView) arabic;
        View flow = view.findViewById(R.id.flowlWordByWord);
        this.wordFlow = (FlowLayout) flow;
        View ayahRow = view.findViewById(R.id.llAyahRow);
        LinearLayout ayahRowLayout = (LinearLayout) ayahRow;
    }
}
