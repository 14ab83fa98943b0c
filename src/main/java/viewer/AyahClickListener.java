/*
 * Click listener for an ayah row that passes the tapped ayah, together with the row's holder, to
 * the adapter's click listener.
 */
package viewer;

import android.view.View;

import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.data.model.SurahAyahText;

public final class AyahClickListener implements View.OnClickListener {
    public final ViewerAyahAdapter adapter;

    public final AyahViewHolder holder;

    public final SuraAyah mark;

    public final SurahAyahText text;

    public AyahClickListener(ViewerAyahAdapter adapter, AyahViewHolder ayahViewHolder, SuraAyah suraAyah, SurahAyahText surahAyahText) {
        this.adapter = adapter;
        this.holder = ayahViewHolder;
        this.mark = suraAyah;
        this.text = surahAyahText;
    }

    @Override
    public final void onClick(View view) {
        ViewerAyahAdapter adapter = this.adapter;
        AyahViewHolder ayahViewHolder = this.holder;
        SuraAyah position = this.mark;
        SurahAyahText data = this.text;
        // The sura comes from the stored mark and the ayah number from the row's text. A mark for
        // sura 2 with text for ayah 255 reports 2:255.
        SuraAyah suraAyah = new SuraAyah(position.sura, data.ayah);
        // adapter.clickListener is read at click time, so a listener replaced after binding still
        // gets the call.
        adapter.clickListener.onAyahClick(ayahViewHolder, suraAyah);
    }
}
