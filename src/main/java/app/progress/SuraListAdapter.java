/*
 * Adapter listing all suras, one row each, with the sura number, a two-line title and an optional
 * progress bar. The constructor prepares what every row reuses: the inflater, the two
 * revelation-type icons and a semi-transparent accent color. onBindViewHolder turns the position
 * into a 1-based sura number and styles the number and title with ArabicTypefaceSpan. It then
 * looks the sura up in progressList to decide whether the bar is shown. The list is kept by
 * reference, so entries the caller changes take effect on the next bind.
 */
package app.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.alriren.BatchUpdateDialogFragment;
import app.notedb.ProgressObject;
import quran.QuranIndex;
import spans.ArabicTypefaceSpan;
import app.util.LocalizedNumbers;
import app.util.ThemeColors;
import app.widget.DensityUtils;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import org.dranerix.quranmemoriser.R;

public final class SuraListAdapter extends RecyclerView.Adapter {
  public final Context context;
  public final List<ProgressObject> progressList;
  public final BatchUpdateDialogFragment.Listener batchUpdateListener;
  public final LayoutInflater inflater;
  public final Drawable[] icons;
  public final int accentColor;

  public SuraListAdapter(
      Context context,
      ArrayList<ProgressObject> progressList,
      BatchUpdateDialogFragment.Listener batchUpdateListener) {
    this.context = context;
    this.progressList = progressList;
    this.batchUpdateListener = batchUpdateListener;
    Timber.d("tab SuraListAdapter");
    LayoutInflater from = LayoutInflater.from(context);
    inflater = from;

    TextUtils.getLayoutDirectionFromLocale(
        context.getResources().getConfiguration().locale);

    Drawable makki = AppCompatResources.getDrawable(context, R.drawable.ic_makki);
    Intrinsics.checkNotNull(makki);
    Drawable madani = AppCompatResources.getDrawable(context, R.drawable.ic_madani);
    Intrinsics.checkNotNull(madani);
    // Indexed by SuraInfo.revelationType: 0 picks the makki icon and 1 the madani icon, and any
    // other value throws ArrayIndexOutOfBoundsException at bind time.
    icons = new Drawable[] { makki, madani };

    // Alpha 155 of 255, about 61% opaque; used for the subtitle and the icon tint.
    accentColor = ColorUtils.setAlphaComponent(ThemeColors.getAccentColor(context), 155);

    TypedArray ta = context.obtainStyledAttributes(ThemeColors.getThemeResId(), 
        new int[] { R.attr.colorPrimaryVariant });
    ta.getColor(0, 0);
    ta.recycle();
  }

  @Override
  public final int getItemCount() {
    return QuranIndex.getCount(QuranIndex.SURA);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SuraViewHolder holder1 = (SuraViewHolder)holder;
    long startTime = android.os.SystemClock.uptimeMillis();

    int suraNumber = position + 1;
    QuranIndex.SuraInfo info = QuranIndex.getSuraInfo(suraNumber);
    String locale = Locale.getDefault().toString();
    // Only a default locale string of exactly "ar" takes this branch, so a locale with a region
    // such as ar_EG shows the plain number below. Here the number is drawn in the accent color at
    // alpha 255 with factor 1.5f.
    if (locale.equals("ar")) {
      SpannableString ss = new SpannableString(LocalizedNumbers.formatLocalized(info.number));
      ss.setSpan(
          new ArabicTypefaceSpan(ColorUtils.setAlphaComponent(ThemeColors.getAccentColor(context), 255), 1.5f), 0, ss.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder1.numberView.setText(ss);
    }
    else {
      holder1.numberView.setText(LocalizedNumbers.formatLocalized(info.number));
    }

    final int color = accentColor;
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(new SpannableString(info.name));
    ssb.append("\n");

    SpannableString ss = new SpannableString(info.subtitle);
    ss.setSpan(
        new ArabicTypefaceSpan(accentColor, 0.6f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.append(ss);

    // Tinted icon for the revelation type, appended after the second line
    int size = (int)DensityUtils.dpToPx(12f, context);
    Drawable icon = icons[info.revelationType];
    // The same two Drawable objects serve every row, so this tint and these bounds apply to every
    // span holding the icon; the size is 12dp converted to pixels.
    icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    icon.setBounds(0, 0, size, size);
    ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
    // The ";" is only a placeholder character that the ImageSpan draws over with the icon.
    ss = new SpannableString(";");
    ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    ssb.append(" ").append(ss);
    holder1.suraView.setText(ssb);
    holder1.suraView.setGravity(Gravity.START);

    ProgressBar pb = holder1.progressBar;
    ProgressObject progress = null;
    // Linear scan matching ProgressObject.position to the 1-based sura number; if there are
    // duplicates, the first match wins.
    for (ProgressObject item : progressList) {
      if (item.position == suraNumber) {
        progress = item;
        break;
      }
    }
    if (progress != null) {
      // The max is the sura's ayah count, so progress values are out of that count. Example: an
      // entry for sura 2 with primaryProgress 50 fills 50 of getAyahCount(2).
      pb.setMax(QuranIndex.getAyahCount(suraNumber));
      pb.setProgress(progress.primaryProgress);
      pb.setSecondaryProgress(progress.secondaryProgress);
      pb.setVisibility(View.VISIBLE);
    }
    else {
      // No matching entry means no bar, and GONE also removes its space from the row.
      pb.setVisibility(View.GONE);
    }

    Timber.d("Time2 %s", android.os.SystemClock.uptimeMillis() - startTime);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    View rowView = inflater.inflate(R.layout.main_sura_row, parent, false);
    return new SuraViewHolder(rowView, batchUpdateListener);
  }
}
