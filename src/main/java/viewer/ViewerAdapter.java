/*
 * RecyclerView adapter for the viewer's pages, with one item per unit of the active view mode as
 * counted by QuranIndex. Each bound page is told where to start, which is normally the first ayah
 * of its unit. A sura and ayah set through updatePosition go once to the page that contains them
 * and are then cleared. All page holders share one recycled view pool.
 */
package viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.pellemex.ItemType;
import app.settings.PellemexSettings;

import timber.log.Timber;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import quran.QuranIndex;

public final class ViewerAdapter extends RecyclerView.Adapter
    implements ViewerControl {

    /**
     * 0 in either selected field means no position is pending.
     */
    public int selectedSura;

    public int selectedAyah;

    public final LayoutInflater inflater;

    /**
     * Passed to QuranIndex to count items and to find start ayahs. updatePosition overwrites it.
     */
    public int viewMode;

    /**
     * Created once and handed to every holder this adapter creates, so those holders draw recycled
     * views from a single pool.
     */
    public final RecyclerView.RecycledViewPool recycledPool;

    public ViewerAdapter(LayoutInflater inflater, int viewMode) {
        this.inflater = inflater;
        this.viewMode = viewMode;
        this.recycledPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public final ItemType getMode() {
        // Always reports the mode the modes dialog labels Show All, whatever was passed to
        // updatePosition.
        return ItemType.ItemTypeDivider.INSTANCE;
    }

    @Override
    public final void updatePosition(int sura, int ayah, int pageNum, boolean viewStyle, ItemType memorisationMode, boolean keepSettings) {
        this.selectedSura = sura;
        this.selectedAyah = ayah;
        this.viewMode = pageNum;
        Timber.d("%s %s", " " + pageNum + " " + viewStyle + " " + PellemexSettings.viewStyle + sura + ":", ayah);

        // Without the refresh flag, the new values take effect only at the next bind.
        if (keepSettings) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Return the item count for the active view mode.
     */
    @Override
    public final int getItemCount() {
        Timber.d("%s", QuranIndex.getCount(this.viewMode));

        // The count depends only on viewMode, so changing the mode needs a data-set refresh to
        // take effect.
        return QuranIndex.getCount(this.viewMode);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AyahViewHolder2 pageHolder = (AyahViewHolder2) holder;

        SuraAyah data = null;
        // Without a pending sura/ayah, start the page at the first ayah for its position.
        // A pending one waits for the page that holds it.
        if (this.selectedSura == 0 || this.selectedAyah == 0
                || QuranIndex.toIndex(this.viewMode, this.selectedSura, this.selectedAyah) != position + 1) {
            switch (this.viewMode) {
                case 1: {
                    data = new SuraAyah(position + 1, 1);
                    break;
                }
                case 2: {
                    data = QuranIndex.getStartAyah(this.viewMode, position + 1);
                    break;
                }
                case 3: {
                    data = QuranIndex.getStartAyah(this.viewMode, position + 1);
                    break;
                }
                case 4: {
                    data = QuranIndex.getStartAyah(this.viewMode, position + 1);
                    break;
                }
                default: {
                    data = new SuraAyah(position + 1, 1);
                    break;
                }
            }

            Timber.d("start_mark %s", data);
            pageHolder.setData(data.sura, data.ayah, this.viewMode);

            Timber.d("setSuraAyahStart " + this.selectedSura + ":" + this.selectedAyah);
            return;
        }
        pageHolder.setData(this.selectedSura, this.selectedAyah, this.viewMode);

        // Clearing makes the pending position one-shot, so a later rebind of the same page starts
        // at its first ayah.
        this.selectedSura = 0;
        this.selectedAyah = 0;

        Timber.d("set " + this.selectedSura + ":" + this.selectedAyah);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.fragment_viewer, parent, false);

        RecyclerView.RecycledViewPool sharedPool = this.recycledPool;
        return new AyahViewHolder2(v, sharedPool);
    }
}
