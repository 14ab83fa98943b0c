/*
 * Adapter listing every quarter-hizb, one row per quarter. Each row shows a hizb label, the sura
 * name at the quarter's start ayah and that ayah's verse text. Rows use AyahViewHolder with paging
 * 4, so tapping one opens the viewer at that same quarter.
 */
package app.progress;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.alriren.BatchUpdateDialogFragment;
import quran.QuranIndex;
import app.util.LocalizedNumbers;
import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

public final class HizbJuzAdapter extends RecyclerView.Adapter {
  public final Context context;
  public final BatchUpdateDialogFragment.Listener listener;
  public final LayoutInflater inflater;

  public HizbJuzAdapter(
      ViewComponentManager.FragmentContextWrapper context,
      BatchUpdateDialogFragment.Listener listener) {
    this.context = context;
    this.listener = listener;
    // Built once from the wrapped fragment context and reused for every row inflated in
    // onCreateViewHolder.
    inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getItemCount() {
    // QUARTER (4) must match the paging passed to AyahViewHolder.
    return QuranIndex.getCount(QuranIndex.QUARTER);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final AyahViewHolder vh = (AyahViewHolder)holder;

    // getStartAyah takes a 1-based index.
    SuraAyah ayah = QuranIndex.getStartAyah(QuranIndex.QUARTER, position+1);
    // Quarter marks for the hizb number
    String[] suffixes = {"", "\u00BC", "\u00BD", "\u00BE"};

    SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.quran_hizb));
    // Four quarters make one hizb, so position / 4 + 1 gives the hizb number and position % 4
    // picks the suffix. Example: position 5 gives hizb 2 with suffix ¼, and position 0 gives hizb
    // 1 with no suffix.
    builder.append(" ").
        append(LocalizedNumbers.formatLocalized((position / 4) + 1)).append(suffixes[position % 4]);
    vh.numberText.setText(builder);
    vh.suraText.setText(QuranIndex.getSuraName(context, ayah.sura, ayah.ayah));
    vh.arabicText.setText(App.Companion.getApp().getQuranStore().getVerseText(ayah.sura, ayah.ayah));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    View rowView = inflater.inflate(R.layout.main_hizb_juz_page_row, parent, false);
    AyahViewHolder vh = new AyahViewHolder(rowView, 4, listener);
    // These rows show no progress and no mark button, so the batch dialog in AyahViewHolder can't
    // be opened from them.
    vh.progressBar.setVisibility(View.GONE);
    vh.markButton.setVisibility(View.GONE);

    return vh;
  }
}
