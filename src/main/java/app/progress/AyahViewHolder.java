/*
 * Holds one row of a Quran index list and wires up its two click actions. The mark button opens a
 * batch-update dialog for the row. A tap on the row opens ViewerActivity at the start ayah of the
 * row's page, juz or quarter, chosen by the paging value given at construction. The five views are
 * looked up once here and exposed as public fields, so adapters fill them in at bind time.
 */
package app.progress;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.alriren.BatchUpdateDialogFragment;
import quran.QuranIndex;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;
import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView;

public final class AyahViewHolder extends RecyclerView.ViewHolder {
  public final ArabicFastTextView numberText;
  public final ArabicFastTextView suraText;
  public final ArabicFastTextView arabicText;
  public final ProgressBar progressBar;
  public final MaterialButton markButton;

  /**
   * Paging selects the QuranIndex view used by getStartAyah and sent as PAGING. Only 2, 3 and 4 add
   * extras.
   */
  public AyahViewHolder(
      View view,
      int paging,
      BatchUpdateDialogFragment.Listener listener) {
    super(view);
    // Captured once so the row click listener below can start the viewer without looking the
    // context up again.
    final Context context = view.getContext();
 
    numberText = view.findViewById(R.id.tvNumber);
    suraText = view.findViewById(R.id.tvSura);
    arabicText = view.findViewById(R.id.tvArabic);
    progressBar = view.findViewById(R.id.pbMemoriser);

    markButton = view.findViewById(R.id.ibMark);
    // The listener is cast to Fragment to reach its parent fragment manager, so any listener
    // passed in must also be a Fragment, or this click throws ClassCastException.
    markButton.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        // This is the same 1-based index the adapters pass to getStartAyah.
        int position = getBindingAdapterPosition()+1;
        BatchUpdateDialogFragment.Factory.
            newInstance(paging, position, listener).
            show(((Fragment)listener).getParentFragmentManager(), "BatchHifzMarkDailog");
      }
    });
    
    // Any paging other than 2, 3 or 4 still starts ViewerActivity, just with no extras. Example: a
    // row at adapter position 0 with paging 3 looks up getStartAyah(JUZ, 1) and sends PAGING 3
    // with that sura and ayah.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        Intent intent = new Intent(context, ViewerActivity.class);
        if (paging == 2) {
          SuraAyah ayah = QuranIndex.getStartAyah(QuranIndex.PAGE, getBindingAdapterPosition()+1);
          intent.putExtra("PAGING", 2);
          intent.putExtra("SURA", ayah.sura);
          intent.putExtra("AYA", ayah.ayah);
          intent.putExtra("SOURCE", "Home: Page");
        }
        else if (paging == 3) {
          SuraAyah ayah = QuranIndex.getStartAyah(QuranIndex.JUZ, getBindingAdapterPosition()+1);
          intent.putExtra("PAGING", 3);
          intent.putExtra("SURA", ayah.sura);
          intent.putExtra("AYA", ayah.ayah);
          intent.putExtra("SOURCE", "Home: Juz");
        }
        else if (paging == 4) {
          SuraAyah ayah = QuranIndex.getStartAyah(QuranIndex.QUARTER, getBindingAdapterPosition()+1);
          intent.putExtra("PAGING", 4);
          intent.putExtra("SURA", ayah.sura);
          intent.putExtra("AYA", ayah.ayah);
        }
        context.startActivity(intent);
      }
    });
  }
}
