/*
 * Turns a list of ayah strings into RecyclerView rows for the ayah matcher. The constructor fixes
 * the first sura:ayah of the range from QuranIndex, picks a pair of row backgrounds for the
 * current theme and loads one typeface. onBindViewHolder then maps each row position back to a
 * sura:ayah, adds or hides a sura header, sets the Arabic text and alternating background, and
 * wires a HolderClickListener that reports the tap to the listener. onCreateViewHolder only
 * inflates the row layout, so all per-row state is applied at bind time, since rows are recycled.
 */
package app.ayah.match;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.Objects;

import annotation.ActionClickListener;
import app.settings.ArabicText;
import app.settings.PellemexSettings;
import app.util.LocalizedNumbers;
import app.util.ThemeColors;
import app.font.FontLoader;
import logging.Logger;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import quran.AyahCounts;
import quran.QuranIndex;

public final class AyahAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * One string per row: its size is the item count, and row n shows element n.
     */
    public final LinkedList<String> ayahList;
    /**
     * A value of 1 maps rows straight to ayahs of one sura; any other value walks across sura
     * boundaries.
     */
    public final int mode;
    /**
     * May be null, in which case rows get no click handler.
     */
    public final ItemClickListener listener;
    public final LayoutInflater inflater;
    /**
     * Start of the range from QuranIndex.getStartAyah(mode, i); outside mode 1, row 0 corresponds
     * to it.
     */
    public final SuraAyah firstAyah;
    /**
     * Drawable for odd rows, while highlightBackgroundEven serves even rows; when left at 0,
     * setBackgroundResource(0) removes the row background.
     */
    public int highlightBackground;
    public int highlightBackgroundEven;
    /**
     * Loaded once here and reused for the sura name and every ayah's text.
     */
    public final Typeface typeface;

    public interface ItemClickListener {
        void onItemClick(AyahViewHolder ayahViewHolder, int i);
    }

    public AyahAdapter(Context context, LinkedList ayahList, int mode, int i, AyahSelectionListener ayahSelectionListener) {
        this.context = context;
        this.ayahList = ayahList;
        this.mode = mode;
        this.listener = ayahSelectionListener;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.inflater = layoutInflater;
        this.firstAyah = QuranIndex.getStartAyah(mode, i);
        QuranIndex.getEndAyah(mode, i);

        // Backgrounds stay unset for an unknown theme
        int theme = PellemexSettings.theme;
        // Themes 0 to 3 select the white, black, green and brown pairs in that order.
        if (theme != 0) {
            if (theme != 1) {
                if (theme != 2) {
                    if (theme == 3) {
                        this.highlightBackground = R.drawable.activatedbackgroundbrown;
                        this.highlightBackgroundEven = R.drawable.activatedbackgroundbrowneven;
                    }
                } else {
                    this.highlightBackground = R.drawable.activatedbackgroundgreen;
                    this.highlightBackgroundEven = R.drawable.activatedbackgroundgreeneven;
                }
            } else {
                this.highlightBackground = R.drawable.activatedbackgroundblack;
                this.highlightBackgroundEven = R.drawable.activatedbackgroundblackeven;
            }
        } else {
            this.highlightBackground = R.drawable.activatedbackgroundwhite;
            this.highlightBackgroundEven = R.drawable.activatedbackgroundwhiteeven;
        }
        Typeface font = FontLoader.getInstance().loadTypeface(context, LocalizedNumbers.FONT_FILES[1]);
        this.typeface = font;
    }

    @Override
    public final int getItemCount() {
        return this.ayahList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AyahViewHolder ayahViewHolder = (AyahViewHolder) viewHolder;
        // Reads the position from the holder rather than the i argument; the same value indexes
        // ayahList and picks the background.
        int position = ayahViewHolder.getBindingAdapterPosition();
        long startTime = SystemClock.uptimeMillis();
        SuraAyah first = this.firstAyah;
        int mode = this.mode;
        int firstSura = first.sura;
        SuraAyah current;
        if (mode != 1) {
            int startAyah = first.ayah;
            int sura = firstSura;
            int offset = position;
            // Walk forward through the suras until the offset falls inside one
            while (true) {
                // Ayahs left in this sura after startAyah; the offset fits here when it is no
                // larger. Example, with 286 ayahs in sura 2 and a first ayah of 2:285 at row 3:
                // remaining is 1, so offset becomes 3 - 2 = 1 in sura 3 from ayah 1, where it fits
                // and yields 3:2.
                int remaining = AyahCounts.perSura[sura - 1] - startAyah;
                if (offset <= remaining) {
                    break;
                }
                int nextOffset = offset - (remaining + 1);
                sura++;
                startAyah = 1;
                offset = nextOffset;
            }
            Logger.LogSink logger = Logger.sink;
            Object[] args = new Object[5];
            args[0] = Integer.valueOf(mode);
            args[1] = Integer.valueOf(firstSura);
            args[2] = Integer.valueOf(sura);
            args[3] = Integer.valueOf(startAyah + offset + 1);
            args[4] = Long.valueOf(SystemClock.uptimeMillis() - startTime);
            logger.log("%d Time getItm row %d%d:%d time %d ms ", args);
            // The ayah is startAyah + offset, so offset 0 is startAyah itself.
            current = new SuraAyah(sura, startAyah + offset);
        } else {
            Logger.sink.log("%d getItm row %d%d:%d", Integer.valueOf(mode), Integer.valueOf(firstSura), Integer.valueOf(firstSura), Integer.valueOf(position));
            // Mode 1 ignores firstAyah.ayah: row 0 is always ayah 1 of the first sura, and row n
            // is ayah n + 1.
            current = new SuraAyah(firstSura, position + 1);
        }
        String text = this.ayahList.get(position);
        View itemView = ayahViewHolder.itemView;
        final Typeface typeface = this.typeface;
        final Context context = this.context;

        // The first ayah of a sura carries the sura header
        if (current.ayah == 1) {
            View headerView = itemView.findViewById(R.id.tvHeader);
            // A recycled row keeps any header added earlier, so one is inflated and put at index 0
            // only when none is found. The cast needs the row root to be a LinearLayout, and the
            // view found as tvHeader must hold tvSura and the other header views looked up under
            // it.
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.item_viewer_sura_header, null);
                ((LinearLayout) itemView).addView(headerView, 0);
            }

            View view = headerView;

            final TextView tvSura = (TextView) view.findViewById(R.id.tvSura);
            final TextView tvTransliteration = (TextView) view.findViewById(R.id.tvTransliteration);
            final ImageView ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
            final TextView tvVerses = (TextView) view.findViewById(R.id.tvVerses);
            final ImageView ivBismillah = (ImageView) view.findViewById(R.id.ivBismillah);
            int sura = current.sura;
            QuranIndex.SuraInfo suraInfo = QuranIndex.getSuraInfo(sura);
            tvSura.setText(suraInfo.name);
            tvTransliteration.setText(suraInfo.transliteration);
            // revelationType 0 shows the Makki icon; any other value shows the Madani one.
            ivLocation.setImageResource(suraInfo.revelationType == 0 ? R.drawable.ic_makki : R.drawable.ic_madani);
            ivLocation.setColorFilter(ThemeColors.getTextColor(context));
            // Label text followed by the ayah count as formatted by LocalizedNumbers.
            tvVerses.setText(context.getString(R.string.sura_num_ayahs) + LocalizedNumbers.formatLocalized(suraInfo.ayahCount));

            // Visibility 8 is View.GONE and 0 is View.VISIBLE; mode 1 hides the sura name.
            if (mode == 1) {
                tvSura.setVisibility(8);
            } else {
                tvSura.setVisibility(0);
                tvSura.setTypeface(typeface);
            }

            // Suras 1 and 9 get no Bismillah image.
            if (sura != 1 && sura != 9) {
                ivBismillah.setVisibility(0);
                ivBismillah.setColorFilter(ThemeColors.getTextColor(context));
            } else {
                ivBismillah.setVisibility(8);
            }
            view.setOnClickListener(new ActionClickListener(current, 1, this));
            // Shows the header again in case an earlier bind of this recycled row hid it.
            view.setVisibility(0);
        } else {
            View header = itemView.findViewById(R.id.tvHeader);
            if (header != null) {
                // Hidden rather than removed, so it can be reused when the row next shows an ayah
                // 1.
                header.setVisibility(8);
            }
        }
        // Odd positions take highlightBackground and even ones take highlightBackgroundEven, so
        // rows alternate.
        itemView.setBackgroundResource(position % 2 == 1 ? this.highlightBackground : this.highlightBackgroundEven);
        TextView textView = ayahViewHolder.arabicText;
        textView.setTypeface(typeface);
        // An empty string is set as is; other text is normalized, then formatted by ArabicText.
        textView.setText(text.length() > 0 ? ArabicText.format(ArabicText.normalize(text)) : text);
        // Compares the text as set, after formatting. A match with text_next_ayah aligns to the
        // end (8388613 is Gravity.END), and anything else aligns to the start (8388611,
        // Gravity.START).
        textView.setGravity(Objects.equals(textView.getText(), context.getString(R.string.text_next_ayah)) ? 8388613 : 8388611);
        if (this.listener != null) {
            // The position is captured at bind time and only changes when the row is bound again.
            itemView.setOnClickListener(new HolderClickListener(this, ayahViewHolder, position));
        }
        Logger.sink.log("position " + position + ", text " + text);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_viewer_aya_matcher, recyclerView, false);
        return new AyahViewHolder(view);
    }
}
