/*
 * Checks a tapped row against the fragment's scrollPosition. A match advances through
 * nextAyah(false); any other row counts a wrong click and shows a short toast.
 */
package app.ayah.match;

import android.widget.Toast;

import org.dranerix.quranmemoriser.R;

public final class AyahSelectionListener implements AyahAdapter.ItemClickListener {
    public final AyahMatcherFragment fragment;

    public AyahSelectionListener(AyahMatcherFragment ayahMatcherFragment) {
        this.fragment = ayahMatcherFragment;
    }

    @Override
    public final void onItemClick(AyahViewHolder ayahViewHolder, int i) {
        AyahMatcherFragment ayahMatcherFragment = this.fragment;
        if (ayahMatcherFragment.scrollPosition == i) {
            ayahMatcherFragment.nextAyah(false);
            return;
        }
        // Grows on every miss, including repeated taps on the same wrong row.
        ayahMatcherFragment.wrongClicks++;
        Toast.makeText(ayahMatcherFragment.getContext(), ayahMatcherFragment.getString(R.string.text_wrong_selection), Toast.LENGTH_SHORT).show();
    }
}
