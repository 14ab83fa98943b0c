/*
 * Holds the views of one ayah row. It looks them up by id once in the constructor, so each bind
 * reuses them instead of searching the view tree again. It also keeps the two LiveData sources the
 * row last observed.
 */
package viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView;

/**
 * View holder for a single row in the Quran ayah list.
 */
public final class AyahViewHolder extends RecyclerView.ViewHolder {
    public final TextView ayahNumberView;
    public final TextView pageNoView;
    public final ArabicFastTextView arabicView;
    public final ImageView overflowView;
    public final LinearLayout annotationLayout;
    /**
     * StatusObserver empties this container and fills it again with the status label on each
     * status change.
     */
    public final LinearLayout memorisationLayout;
    /**
     * The status and note data the last bind observed; the next bind stops observing them.
     */
    public LiveData<?> statusData;
    public LiveData<?> noteData;

    /**
     * Each cast throws ClassCastException if the inflated layout gives that id a different view
     * type. A missing id leaves the field null.
     */
    public AyahViewHolder(View view) {
        super(view);
        View ayahNumberView = view.findViewById(R.id.tvAyahNumber);
        this.ayahNumberView = (TextView) ayahNumberView;

        View pageNo = view.findViewById(R.id.tvPageNo);
        this.pageNoView = (TextView) pageNo;

        View arabic = view.findViewById(R.id.tvArabic);
        this.arabicView = (ArabicFastTextView) arabic;

        View overflow = view.findViewById(R.id.ivActionOverflow);
        this.overflowView = (ImageView) overflow;

        View annotation = view.findViewById(R.id.llAnnotation);
        this.annotationLayout = (LinearLayout) annotation;

        View memorisation = view.findViewById(R.id.llMemorisation);
        this.memorisationLayout = (LinearLayout) memorisation;
    }
}
